/*
 * Binds a character page layout to a BookCharacterViewModel. item.viewStyle sets the root
 * background, title color and divider color; item.hiddenDivider sets divider visibility;
 * item.isMainPage sets title visibility and the root's top padding. The three nested observables
 * are registered in executeBindings, in slots 0 to 2, each time they are read, so changing the
 * item moves the subscriptions to the new item's fields. tagView is located by id but gets no
 * values here. Bits used: 0x1 hiddenDivider, 0x2 viewStyle, 0x4 isMainPage, 0x8 item, 0x10
 * bgColor, 0x20 titleColor, 0x40 dividerColor, 0x80 full refresh.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel;
import com.galtavia.reader.ui.widget.TouchlessRecyclerView;

public class LayoutBookCharacterPageBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps R.id.tag_view to slot 3, so mapBindings finds the recycler by id instead of by binding
     * tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    public final View dividerView;
    @NonNull
    public final TouchlessRecyclerView tagView;
    @Nullable
    private BookCharacterViewModel mItem;

    static {
        sViewsWithIds.put(R.id.tag_view, 3);
    }
    public LayoutBookCharacterPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 local slots: 0 hiddenDivider, 1 viewStyle, 2 isMainPage.
        super(bindingComponent, root, 3);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.dividerView = (View) bindings[2];
        this.dividerView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Its tag is left as is because it was found by id, not by tag.
        this.tagView = (TouchlessRecyclerView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is in every mask that executeBindings tests, so it recomputes everything.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 112 is the id setItem reports; any other id returns false.
        if (112 == variableId) {
            setItem((BookCharacterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable BookCharacterViewModel Item) {
        // Only marks 0x8; the nested observables of the new item are subscribed during the next
        // executeBindings.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemHiddenDivider((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeItemViewStyle((BookCharacterViewModel.ViewStyle) object, fieldId);
            case 2 :
                return onChangeItemIsMainPage((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemHiddenDivider(ObservableBoolean ItemHiddenDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemViewStyle(BookCharacterViewModel.ViewStyle ItemViewStyle, int fieldId) {
        // A whole-style change (0x2) falls in all three color masks 0x9a, 0xca and 0xaa; bgColor
        // (20), titleColor (221) and dividerColor (65) set 0x10, 0x20 and 0x40, which fall only in
        // their own mask.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // bgColor
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // titleColor
        else if (fieldId == 221) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // dividerColor
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIsMainPage(ObservableBoolean ItemIsMainPage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bgColor = 0;
        boolean itemIsMainPage = false;
        int itemHiddenDividerViewGONEViewVISIBLE = 0;
        com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel.ViewStyle itemViewStyle = null;
        float itemIsMainPageMboundView1ResourcesGetDimensionR_dimenYoudu_dp_12Float0Float = 0;
        com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel item = mItem;
        int titleColor = 0;
        int itemIsMainPageViewVISIBLEViewGONE = 0;
        int dividerColor = 0;
        boolean itemHiddenDivider = false;
        ObservableBoolean itemIsMainPage1 = null;
        ObservableBoolean itemHiddenDivider1 = null;

        // 0xff is any bit, so the per-value blocks below run only when something is dirty.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0x89 is a full refresh, a new item, or a hiddenDivider change.
            if ((dirtyFlags & 0x89L) != 0) {

                    if (item != null) {
                        // read item.hiddenDivider
                        itemHiddenDivider1 = item.hiddenDivider;
                    }
                    // Replaces the subscription in slot 0 with the current item's observable; a
                    // null item registers null here.
                    updateRegistration(0, itemHiddenDivider1);


                    if (itemHiddenDivider1 != null) {
                        // read item.hiddenDivider.get()
                        itemHiddenDivider = itemHiddenDivider1.get();
                    }
                if((dirtyFlags & 0x89L) != 0) {
                    if(itemHiddenDivider) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read item.hiddenDivider.get() ? View.GONE : View.VISIBLE
                    itemHiddenDividerViewGONEViewVISIBLE = ((itemHiddenDivider) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xfaL) != 0) {


                    if (item != null) {
                        // read item.viewStyle
                        itemViewStyle = item.viewStyle;
                    }
                    // The style is registered before its colors are read, so a later color change
                    // on this style object is reported through slot 1.
                    updateRegistration(1, itemViewStyle);



                    if ((dirtyFlags & 0x9aL) != 0) {

                            if (itemViewStyle != null) {
                                // read item.viewStyle.bgColor
                                bgColor = itemViewStyle.getBgColor();
                            }
                    }
                    // Example: only dividerColor changes, giving bit 0x40; 0x40 & 0xca is nonzero
                    // but 0x40 & 0x9a and 0x40 & 0xaa are zero, so only the divider background is
                    // read and reapplied.
                    if ((dirtyFlags & 0xcaL) != 0) {

                            if (itemViewStyle != null) {
                                // read item.viewStyle.dividerColor
                                dividerColor = itemViewStyle.getDividerColor();
                            }
                    }
                    if ((dirtyFlags & 0xaaL) != 0) {

                            if (itemViewStyle != null) {
                                // read item.viewStyle.titleColor
                                titleColor = itemViewStyle.getTitleColor();
                            }
                    }
            }

            // 0x8c is a full refresh, a new item, or an isMainPage change.
            if ((dirtyFlags & 0x8cL) != 0) {

                    if (item != null) {
                        // read item.isMainPage
                        itemIsMainPage1 = item.isMainPage;
                    }
                    updateRegistration(2, itemIsMainPage1);


                    if (itemIsMainPage1 != null) {
                        // read item.isMainPage.get()
                        itemIsMainPage = itemIsMainPage1.get();
                    }
                if((dirtyFlags & 0x8cL) != 0) {
                    if(itemIsMainPage) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read item.isMainPage.get() ? View.VISIBLE : View.GONE
                    itemIsMainPageViewVISIBLEViewGONE = ((itemIsMainPage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    // The padding uses the galtavia_dp_12 dimension, converted to pixels, only for
                    // the main page.
                    if ((dirtyFlags & 0x8cL) != 0) {
                            if (itemIsMainPage) {
                                    // read item.isMainPage ? @dimen/galtavia_dp_12
                                    itemIsMainPageMboundView1ResourcesGetDimensionR_dimenYoudu_dp_12Float0Float = mboundView0.getResources().getDimension(R.dimen.galtavia_dp_12);
                            }
                            else {
                                // read item.isMainPage ? @dimen/galtavia_dp_12 : 0f
                                itemIsMainPageMboundView1ResourcesGetDimensionR_dimenYoudu_dp_12Float0Float = 0f;
                            }
                    }
            }
        }
        if ((dirtyFlags & 0xcaL) != 0) {

            // Applied whenever the divider color, the style or the item changes, or on a full
            // refresh.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.dividerView, android.databinding.adapters.Converters.convertColorToDrawable(dividerColor));
        }
        if ((dirtyFlags & 0x89L) != 0) {

            // Only visibility is set here; the divider color is handled separately by the 0xca
            // block.
            this.dividerView.setVisibility(itemHiddenDividerViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x9aL) != 0) {

            // The root background uses bgColor, which stays 0 when the style or item is null.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(bgColor));
        }
        if ((dirtyFlags & 0x8cL) != 0) {

            // Sets only the top padding of the root; its other padding is left unchanged.
            android.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.mboundView0, itemIsMainPageMboundView1ResourcesGetDimensionR_dimenYoudu_dp_12Float0Float);
            this.mboundView1.setVisibility(itemIsMainPageViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaaL) != 0) {

            // titleColor stays 0 when there is no style, and is applied as that value.
            this.mboundView1.setTextColor(titleColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
