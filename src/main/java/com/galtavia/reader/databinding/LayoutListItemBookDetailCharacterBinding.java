/*
 * Binds one book-character list row. The item view model supplies the role name, the role type
 * label, the tag list and the click target, and the screen view model's ViewStyle supplies the
 * colors. Setters and change callbacks only set bits in mDirtyFlags and request a rebind.
 * executeBindings later copies and clears those bits under the lock, then reruns just the reads
 * and view updates whose mask matches. The item, its roleTagList field and the ViewStyle are
 * observed in slots 0, 1 and 2; the view model itself is picked up only through setViewModel.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterItemViewModel;
import com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel;
import com.galtavia.reader.ui.widget.role.RoleTagBriefView;

import java.util.List;

public class LayoutListItemBookDetailCharacterBinding extends ViewDataBinding  {

    /**
     * No included layouts and no id-only views, so mapBindings yields just the four views indexed
     * 0 to 3.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final TextView ivRoleType;
    @NonNull
    public final RoleTagBriefView ltTagBrief;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tvRoleName;
    // variables
    private OnClickListenerImpl gotoRoleTagListener;
    @Nullable
    private BookCharacterItemViewModel mItem;
    @Nullable
    private BookCharacterViewModel mViewModel;

    public LayoutListItemBookDetailCharacterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of observable slots this binding watches: 0 is the item, 1 is
        // item.roleTagList and 2 is viewModel.viewStyle.
        super(bindingComponent, root, 3);
        // Four views are mapped from the layout, and index 0 is the root ConstraintLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivRoleType = (android.widget.TextView) bindings[2];
        this.ivRoleType.setTag(null);
        this.ltTagBrief = (com.galtavia.reader.ui.widget.role.RoleTagBriefView) bindings[3];
        this.ltTagBrief.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvRoleName = (android.widget.TextView) bindings[1];
        this.tvRoleName.setTag(null);
        setRootTag(root);
        // The first pass is requested here, so the views are filled before any variable is set; a
        // null item and view model yield empty text and zero colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is part of every mask in executeBindings, so it forces every read and
                // every view update, including the fixed ltTagBrief setup.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit, including the full-refresh bit, is still waiting for
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 112: item, 248: viewModel
        if (112 == variableId) {
            setItem((BookCharacterItemViewModel) variable);
        }
        else if (248 == variableId) {
            setViewModel((BookCharacterViewModel) variable);
        }
        else {
            // Any other id is ignored and reported as not set.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable BookCharacterItemViewModel Item) {
        // Registering in slot 0 moves the property listener from the previous item to this one, or
        // to none for null. Later item changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 is in the item masks 0x401, 0x411, 0x403 and 0x421, so every item-derived value
            // and the roleTagList registration are refreshed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    public void setViewModel(@Nullable BookCharacterViewModel ViewModel) {
        // The view model is not registered for callbacks; only its viewStyle is, inside
        // executeBindings.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 appears only in the viewStyle masks (0x7cc and its sub-masks), so setting the
            // view model rereads viewStyle and all four colors but no item data.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(248);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot and object is the observable that fired. Returning
        // true makes ViewDataBinding schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((BookCharacterItemViewModel) object, fieldId);
            case 1 :
                return onChangeItemRoleTagList((android.databinding.ObservableField<java.util.List<com.galtavia.reader.model.transformation.role.RoleTag>>) object, fieldId);
            case 2 :
                return onChangeViewModelViewStyle((com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel.ViewStyle) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(BookCharacterItemViewModel object, int fieldId) {
        // fieldId 0 means all properties changed, so it sets the same 0x1 bit as replacing the
        // item.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 196) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 173) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemRoleTagList(android.databinding.ObservableField<java.util.List<com.galtavia.reader.model.transformation.role.RoleTag>> object, int fieldId) {
        // A new value in the list field sets 0x2, which rereads the list and passes it to
        // ltTagBrief.setData (mask 0x403).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelViewStyle(BookCharacterViewModel.ViewStyle object, int fieldId) {
        // A full ViewStyle change sets 0x4, which all four color masks contain.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 221) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 117) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 115) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 118) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed together under the lock. A change that arrives mid-pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemRoleTypeText = null;
        com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel.ViewStyle viewModelViewStyle = null;
        boolean itemIsTypeValid = false;
        java.lang.CharSequence itemShowText = null;
        ObservableField<List<RoleTag>> itemRoleTagList = null;
        java.util.List<com.galtavia.reader.model.transformation.role.RoleTag> itemRoleTagListGet = null;
        int viewModelViewStyleItemTitleHintColor = 0;
        int viewModelViewStyleItemTagColor = 0;
        int viewModelViewStyleItmeTagRoundColor = 0;
        int viewModelViewStyleTitleColor = 0;
        int itemTypeValidVisibility = 0;
        OnClickListenerImpl itemGotoRoleTagListener = null;
        com.galtavia.reader.ui.viewmodel.book.BookCharacterItemViewModel item = mItem;
        com.galtavia.reader.ui.viewmodel.book.BookCharacterViewModel viewModel = mViewModel;

        // Example: after setItem the local flags are 0x1. 0x1 & 0x401 is nonzero, so typeValid and
        // the listener are reread, while 0x1 & 0x7cc is zero, so no color is touched.
        if ((dirtyFlags & 0x401L) != 0) {



                // With a null item, typeValid stays false, so ivRoleType ends up GONE and
                // tvRoleName gets a null click listener.
                if (item != null) {
                    // read item.typeValid
                    itemIsTypeValid = item.isTypeValid();
                    // With a non-null item this hands back the shared listener, now bound to that
                    // item.
                    itemGotoRoleTagListener = (gotoRoleTagListener == null ? (gotoRoleTagListener = new OnClickListenerImpl()) : gotoRoleTagListener).setValue(item);
                }
                if ((dirtyFlags & 0x401L) != 0) {
                    if(itemIsTypeValid) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                // read typeValid ? View.VISIBLE : View.GONE
                itemTypeValidVisibility = ((itemIsTypeValid) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x411L) != 0) {

                if (item != null) {
                    // read item.showText
                    itemShowText = item.getShowText();
                }
        }
        if ((dirtyFlags & 0x403L) != 0) {



                if (item != null) {
                    // read item.roleTagList
                    itemRoleTagList = item.roleTagList;
                }
                // Called even when the field is null, so the slot-1 observer follows the current
                // item's list and stops watching the old one.
                updateRegistration(1, itemRoleTagList);

                if (itemRoleTagList != null) {
                    itemRoleTagListGet = itemRoleTagList.get();
                }
        }
        if ((dirtyFlags & 0x421L) != 0) {



                if (item != null) {
                    // read item.roleTypeText
                    itemRoleTypeText = item.getRoleTypeText();
                }
        }
        // 0x7cc gathers 0x4, 0x8, 0x400 and the four per-color bits, so any of them rereads
        // viewStyle and re-registers it in slot 2.
        if ((dirtyFlags & 0x7ccL) != 0) {



                if (viewModel != null) {
                    // read viewModel.viewStyle
                    viewModelViewStyle = viewModel.viewStyle;
                }
                updateRegistration(2, viewModelViewStyle);


                // Each color mask is 0x40c plus that color's own bit, so a single-color change
                // rereads just that color. A null viewStyle leaves the color at 0.
                if ((dirtyFlags & 0x44cL) != 0) {

                        if (viewModelViewStyle != null) {
                            // read viewModel.viewStyle.titleColor
                            viewModelViewStyleTitleColor = viewModelViewStyle.getTitleColor();
                        }
                }
                if ((dirtyFlags & 0x50cL) != 0) {

                        if (viewModelViewStyle != null) {
                            // read viewModel.viewStyle.itemTagColor
                            viewModelViewStyleItemTagColor = viewModelViewStyle.getItemTagColor();
                        }
                }
                if ((dirtyFlags & 0x48cL) != 0) {

                        if (viewModelViewStyle != null) {
                            // read viewModel.viewStyle.itemTitleHintColor
                            viewModelViewStyleItemTitleHintColor = viewModelViewStyle.getItemTitleHintColor();
                        }
                }
                if ((dirtyFlags & 0x60cL) != 0) {

                        if (viewModelViewStyle != null) {
                            // read viewModel.viewStyle.itmeTagRoundColor
                            viewModelViewStyleItmeTagRoundColor = viewModelViewStyle.getItmeTagRoundColor();
                        }
                }
        }
        if ((dirtyFlags & 0x421L) != 0) {

            TextViewBindingAdapter.setText(this.ivRoleType, itemRoleTypeText);
        }
        if ((dirtyFlags & 0x48cL) != 0) {

            this.ivRoleType.setTextColor(viewModelViewStyleItemTitleHintColor);
            // The same hint color is used for the text and for the rounded background, which also
            // takes the galtavia_dp_15 dimension.
            BindingAdapterUtil.setViewRoundBackground(this.ivRoleType, viewModelViewStyleItemTitleHintColor, 1, ivRoleType.getResources().getDimension(R.dimen.galtavia_dp_15));
        }
        if ((dirtyFlags & 0x401L) != 0) {

            this.ivRoleType.setVisibility(itemTypeValidVisibility);
            this.tvRoleName.setOnClickListener(itemGotoRoleTagListener);
        }
        if ((dirtyFlags & 0x400L) != 0) {

            // This ltTagBrief setup depends on no variable, so it runs only on the full-refresh
            // bit.
            this.ltTagBrief.setHiddenAddTag(true);
            this.ltTagBrief.setDisableAgree(true);
            this.ltTagBrief.setBgStyle(Paint.Style.STROKE);
            this.ltTagBrief.setBgStrokeWidth(ltTagBrief.getResources().getDimension(R.dimen.galtavia_dp_1));
            this.ltTagBrief.setAlignLeft(true);
            this.ltTagBrief.setDefaultTouch(true);
        }
        if ((dirtyFlags & 0x50cL) != 0) {

            this.ltTagBrief.setTextColor(viewModelViewStyleItemTagColor);
        }
        if ((dirtyFlags & 0x403L) != 0) {

            // A null list is passed straight through when the item or its roleTagList is null.
            this.ltTagBrief.setData(itemRoleTagListGet);
        }
        if ((dirtyFlags & 0x60cL) != 0) {

            this.ltTagBrief.setTagBgColor(viewModelViewStyleItmeTagRoundColor);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            TextViewBindingAdapter.setText(this.tvRoleName, itemShowText);
        }
        if ((dirtyFlags & 0x44cL) != 0) {

            this.tvRoleName.setTextColor(viewModelViewStyleTitleColor);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.book.BookCharacterItemViewModel value;
        /**
         * Returns null for a null item, so the view's click listener is cleared rather than bound
         * to nothing.
         */
        public OnClickListenerImpl setValue(BookCharacterItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // executeBindings calls setValue only with a non-null item, so value is set whenever
            // this listener is attached to a view.
            this.value.gotoRoleTag(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
