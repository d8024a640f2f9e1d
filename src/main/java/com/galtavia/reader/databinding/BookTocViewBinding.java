/*
 * Binds a DirectoryViewModel held in mItem to a table-of-contents view tree and writes two view
 * states back into it. Setters and observable callbacks only OR bits into mDirtyFlags under the
 * object lock and ask for a rebind. executeBindings later takes and clears those bits and updates
 * just the views whose masks match. Four nested observables of the item (emptyTagDes,
 * leftDirection, viewStyle, switchStatus) are watched through local slots 0 to 3, while the item
 * itself is never registered for changes. The two inverse listeners copy the switch status and the
 * fling direction from the views back into the item's observables.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.directory.DirectoryViewModel;
import com.galtavia.reader.ui.widget.book.FlingRelativeLayout;
import com.galtavia.reader.ui.widget.book.SlideSwitch;

public class BookTocViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 6 to 12 for the views found by id; slots 0 to 5 are filled
     * from view tags during mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_toc, 6);
        sViewsWithIds.put(R.id.list_mark, 7);
        sViewsWithIds.put(R.id.no_toc, 8);
        sViewsWithIds.put(R.id.text_no_toc, 9);
        sViewsWithIds.put(R.id.no_mark, 10);
        sViewsWithIds.put(R.id.no_mark_img, 11);
        sViewsWithIds.put(R.id.text_no_mark, 12);
    }

    /**
     * Runs when ssCategory reports a change: it reads the switch's current status and stores it in
     * item.switchStatus, dropping the value if there is no item or no switchStatus. If the value
     * differs, the set notifies the registration in slot 3, which marks 0x8 and schedules a rebind
     * that passes the same value back to the switch.
     */
    private InverseBindingListener ssCategoryswitchStatusAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.switchStatus
            //         is item.switchStatus.set((java.lang.Integer) callbackArg_0)
            int callbackArg_0 = ssCategory.getSwitchStatus();
            // localize variables for thread safety
            // item
            DirectoryViewModel item = mItem;
            // item.switchStatus
            ObservableInt itemSwitchStatus = null;
            // item != null
            if (item != null) {

                // item.switchStatus
                itemSwitchStatus = item.switchStatus;

                if (itemSwitchStatus != null) {
                    itemSwitchStatus.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * Same write-back path for mainLayout: the current direction goes into item.leftDirection, and
     * a changed value returns through slot 1 as bit 0x2.
     */
    private InverseBindingListener mainLayoutleftDirectionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.leftDirection
            //         is item.leftDirection.set((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = mainLayout.isLeftDirection();
            // localize variables for thread safety
            // item
            DirectoryViewModel item = mItem;
            // item.leftDirection
            ObservableBoolean itemLeftDirection = null;
            // item != null
            if (item != null) {

                // item.leftDirection
                itemLeftDirection = item.leftDirection;

                if (itemLeftDirection != null) {
                    itemLeftDirection.set(callbackArg_0);
                }
            }
        }
    };

    @NonNull
    public final RecyclerView listMark;
    @NonNull
    public final RecyclerView listToc;
    @NonNull
    public final FlingRelativeLayout mainLayout;
    @NonNull
    public final LinearLayout noMark;
    @NonNull
    public final ImageView noMarkImg;
    @NonNull
    public final LinearLayout noToc;
    @NonNull
    public final View right;
    @NonNull
    public final SlideSwitch ssCategory;
    @NonNull
    public final TextView textNoMark;
    @NonNull
    public final TextView textNoMarkDesc;
    @NonNull
    public final TextView textNoToc;
    @NonNull
    public final FrameLayout tocLayout;
    @NonNull
    public final FrameLayout tocView;
    /**
     * When null, executeBindings binds defaults: null text, false, colour 0 and null listeners.
     */
    @Nullable
    private DirectoryViewModel mItem;
    /**
     * One cached click adapter reused across setItem calls; only its target item is swapped.
     */
    private OnClickListenerImpl mItemCloseTocAndroidViewViewOnClickListener;

    /**
     * Pending-change bits: 0x1 emptyTagDes, 0x2 leftDirection, 0x4 viewStyle notified as a whole,
     * 0x8 switchStatus, 0x10 item set, 0x20 viewStyle property 16, 0x40 full invalidation. The
     * starting value -1 marks every bit until the constructor's invalidateAll overwrites it with
     * 0x40.
     */
    private long mDirtyFlags = -1L;

    public BookTocViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of local observable slots, matching cases 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4);
        // Fills 13 slots: the tagged views by their tag index and the seven id-only views through
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.listMark = (RecyclerView) bindings[7];
        this.listToc = (RecyclerView) bindings[6];
        this.mainLayout = (FlingRelativeLayout) bindings[2];
        // Clears the lookup tag left on the view once it has been resolved.
        this.mainLayout.setTag(null);
        this.noMark = (LinearLayout) bindings[10];
        this.noMarkImg = (ImageView) bindings[11];
        this.noToc = (LinearLayout) bindings[8];
        this.right = (View) bindings[1];
        this.right.setTag(null);
        this.ssCategory = (SlideSwitch) bindings[4];
        this.ssCategory.setTag(null);
        this.textNoMark = (TextView) bindings[12];
        this.textNoMarkDesc = (TextView) bindings[5];
        // This view gets a fixed string tag rather than null, and tocView below does the same.
        this.textNoMarkDesc.setTag("skin:menu_main_desc_text_color:textColor");
        this.textNoToc = (TextView) bindings[9];
        this.tocLayout = (FrameLayout) bindings[0];
        this.tocLayout.setTag(null);
        this.tocView = (FrameLayout) bindings[3];
        this.tocView.setTag("skin:menu_main_bg_color:background");
        // Stores this binding on the root so the root view can be mapped back to it.
        setRootTag(root);
        // Schedules the first full bind; no values reach the views until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: every mask in executeBindings contains 0x40, so earlier bits add
            // nothing.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 112 is handled; any other id returns false and leaves mItem alone,
        // while id 112 with an object of another type fails on the cast.
        if (112 == variableId) {
            setItem((DirectoryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable DirectoryViewModel Item) {
        // The item is stored before the bit is set so the rebind reads it; 0x10 is in every read
        // mask, so all listeners and all four observables are re-read and re-registered.
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        // Tells callbacks registered on this binding that id 112 changed.
        notifyPropertyChanged(112);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; an unknown slot
        // or an unrecognised fieldId returns false, so no rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeItemEmptyTagDes((ObservableField<String>) object, fieldId);
            case 1:
                return onChangeItemLeftDirection((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeItemViewStyle((DirectoryViewModel.ViewStyle) object, fieldId);
            case 3:
                return onChangeItemSwitchStatus((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemEmptyTagDes(ObservableField<String> ItemEmptyTagDes, int fieldId) {
        // fieldId 0 is how ObservableField.set reports a whole-value change.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemLeftDirection(ObservableBoolean ItemLeftDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemViewStyle(DirectoryViewModel.ViewStyle ItemViewStyle, int fieldId) {
        // 0 marks the object as changed as a whole (0x4), and property id 16 marks 0x20; both bits
        // fall in mask 0x74, so either one recolours tocView.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 16) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeItemSwitchStatus(ObservableInt ItemSwitchStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step, so a change that arrives while
        // views are being updated sets fresh bits and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        int itemSwitchStatusGet = 0;
        int itemViewStyleBackgroundColor = 0;
        DirectoryViewModel.ViewStyle itemViewStyle = null;
        ObservableField<String> itemEmptyTagDes = null;
        ObservableInt itemSwitchStatus = null;
        String itemEmptyTagDesGet = null;
        SlideSwitch.OnSwitchChangedListener androidDatabindingViewDatabindingEmptyListItemOnSwitchChangedListener = null;
        // localize variables for thread safety
        DirectoryViewModel item = mItem;
        boolean itemLeftDirectionJavaLangObjectNullItemLeftDirectionGet = false;
        ObservableBoolean itemLeftDirection = null;
        FlingRelativeLayout.IRelativeLeftDirectionListener androidDatabindingViewDatabindingEmptyListItemOnLeftDIrectionListener = null;
        View.OnClickListener itemCloseTocAndroidViewViewOnClickListener = null;
        // item != null
        boolean itemJavaLangObjectNull = false;


        // Despite the name, this is true when an item is present; it guards the listener block.
        itemJavaLangObjectNull = (item) != (null);
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 = 0x40 | 0x10 | 0x1, so emptyTagDes is re-read on full invalidation, on a new
            // item, or when its own value changes.
            if ((dirtyFlags & 0x51L) != 0) {

                if (item != null) {
                    // read item.emptyTagDes
                    itemEmptyTagDes = item.emptyTagDes;
                }
                // Slot 0 now tracks this item's field in place of whatever it held before; a null
                // unregisters it.
                updateRegistration(0, itemEmptyTagDes);


                if (itemEmptyTagDes != null) {
                    // read item.emptyTagDes.get()
                    itemEmptyTagDesGet = itemEmptyTagDes.get();
                }
            }
            // 0x50 = 0x40 | 0x10: the listeners depend only on which item is bound, not on any
            // observable value.
            if ((dirtyFlags & 0x50L) != 0) {

                if (itemJavaLangObjectNull) {


                    // Reuses the single OnClickListenerImpl and points it at the current item.
                    itemCloseTocAndroidViewViewOnClickListener = ((mItemCloseTocAndroidViewViewOnClickListener == null) ? (mItemCloseTocAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mItemCloseTocAndroidViewViewOnClickListener).setValue(item);

                    androidDatabindingViewDatabindingEmptyListItemOnSwitchChangedListener = item.onSwitchChangedListener();

                    androidDatabindingViewDatabindingEmptyListItemOnLeftDIrectionListener = item.onLeftDIrectionListener();
                }
            }
            // Example: the item's leftDirection flips, so flags become 0x2; 0x2 & 0x52 is nonzero
            // and every other mask gives 0, so only this read and setLeftDirection below run.
            if ((dirtyFlags & 0x52L) != 0) {


                if (item != null) {
                    // read item.leftDirection
                    itemLeftDirection = item.leftDirection;
                }
                updateRegistration(1, itemLeftDirection);


                if (itemLeftDirection != null) {
                    // read item.leftDirection.get()
                    itemLeftDirectionJavaLangObjectNullItemLeftDirectionGet = itemLeftDirection.get();
                }
            }
            // 0x74 = 0x40 | 0x20 | 0x10 | 0x4, so both a whole viewStyle notification and property
            // 16 lead here.
            if ((dirtyFlags & 0x74L) != 0) {


                if (item != null) {
                    // read item.viewStyle
                    itemViewStyle = item.viewStyle;
                }
                updateRegistration(2, itemViewStyle);


                if (itemViewStyle != null) {
                    // read item.viewStyle.backgroundColor
                    itemViewStyleBackgroundColor = itemViewStyle.getBackgroundColor();
                }
            }
            if ((dirtyFlags & 0x58L) != 0) {


                if (item != null) {
                    // read item.switchStatus
                    itemSwitchStatus = item.switchStatus;
                }
                // Slot 3 is also the observable that ssCategoryswitchStatusAttrChanged writes
                // into.
                updateRegistration(3, itemSwitchStatus);


                if (itemSwitchStatus != null) {
                    // read item.switchStatus.get()
                    itemSwitchStatusGet = itemSwitchStatus.get();
                }
            }
        }
        // The apply blocks repeat the read masks, so each view is written only when its value may
        // have changed; with no item they receive the defaults set above.
        if ((dirtyFlags & 0x52L) != 0) {

            FlingRelativeLayout.setLeftDirection(this.mainLayout, itemLeftDirectionJavaLangObjectNullItemLeftDirectionGet);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // The inverse listener is passed along with the item's listener so the layout can push
            // direction changes back into item.leftDirection.
            FlingRelativeLayout.setLeftDirectionListener(this.mainLayout, androidDatabindingViewDatabindingEmptyListItemOnLeftDIrectionListener, mainLayoutleftDirectionAttrChanged);
            this.right.setOnClickListener(itemCloseTocAndroidViewViewOnClickListener);
            SlideSwitch.setSwitchStatusListener(this.ssCategory, androidDatabindingViewDatabindingEmptyListItemOnSwitchChangedListener, ssCategoryswitchStatusAttrChanged);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            SlideSwitch.setSwitchStatus(this.ssCategory, itemSwitchStatusGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            TextViewBindingAdapter.setText(this.textNoMarkDesc, itemEmptyTagDesGet);
        }
        if ((dirtyFlags & 0x74L) != 0) {

            // Colour 0 is used when there is no item or no viewStyle.
            ViewBindingAdapter.setBackground(this.tocView, Converters.convertColorToDrawable(itemViewStyleBackgroundColor));
        }
    }

    /**
     * Forwards clicks on right to closeToc of the stored item. setValue returns null for a null
     * item, so the view is then given no listener at all.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private DirectoryViewModel value;

        public OnClickListenerImpl setValue(DirectoryViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.value.closeToc(view);
        }
    }
}
