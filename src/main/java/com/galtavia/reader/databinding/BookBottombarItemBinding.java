/*
 * Binds one BookMenuMainItem to a bottom-bar cell: the title text, plus an icon and a title colour
 * that switch between a normal pair and a selected pair depending on isSelected. setItem, or a
 * change reported by the observed item, sets a dirty bit and requests a rebind. executeBindings
 * takes the bits, reads only the getter pair for the current selection state, and pushes the
 * results through BindingAdapterUtil.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.book.menu.BookMenuMainItem;

public class BookBottombarItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ImageView icon;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvTitle;
    /**
     * Bits: 1 for a new item or a whole-item change, 2 for field id 178 and 4 for a full refresh.
     * Mask 5 refreshes the title and mask 7 refreshes the icon and colour, so a change with id 178
     * alone leaves the title untouched.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private BookMenuMainItem mItem;

    public BookBottombarItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag((Object) null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 112 is accepted; any other id returns false.
        if (112 == variableId) {
            this.setItem((BookMenuMainItem) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setItem(@Nullable BookMenuMainItem Item) {
        // Registers the item as the observable in slot 0, replacing any earlier registration, so
        // its changes reach onChangeItem.
        this.updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(112);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeItem((BookMenuMainItem) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeItem(BookMenuMainItem Item, int fieldId) {
        // fieldId 0 means the whole item changed and sets bit 1; 178 sets bit 2, which only the
        // selection-dependent views read. Other ids schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == 178) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        int itemImgResSelected = 0;
        int itemImgRes = 0;
        int androidPlatformTextCheckBooleanItemImgTwoItemImgResItemImgResSelected = 0;
        int androidPlatformTextCheckBooleanItemImgTwoItemSelectedColorAttrIdItemColorAttrId = 0;
        String itemTitle = null;
        boolean itemSelected = false;
        // Take and clear the bits under the lock, so a change that arrives during the pass is kept
        // for the next one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BookMenuMainItem item = this.mItem;
        long temp0;
        if ((dirtyFlags & 7L) != 0L) {
            if ((dirtyFlags & 5L) != 0L) {
                if (item != null) {
                    itemTitle = item.getTitle();
                }
            }

            // Read on any dirty bit, and a null item counts as not selected. Selected sets bits 16
            // and 64, otherwise bits 8 and 32, so only one image getter and one colour getter are
            // called below.
            itemSelected = item != null ? item.isSelected() : false;
            temp0 = dirtyFlags & 7L;
            if (temp0 != 0L) {
                if (itemSelected) {
                    dirtyFlags |= 16L;
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 32L;
                }
            }
        }

        if ((dirtyFlags & 16L) != 0L) {
            if (item != null) {
                itemImgResSelected = item.getImgResSelected();
            }
        }

        if ((dirtyFlags & 8L) != 0L) {
            if (item != null) {
                itemImgRes = item.getImgRes();
            }
        }

        if ((dirtyFlags & 32L) != 0L) {
            if (item != null) {
                androidPlatformTextCheckBooleanItemImgTwoItemSelectedColorAttrIdItemColorAttrId = item.getColorAttrId();
            }
        }

        if ((dirtyFlags & 64L) != 0L) {
            if (item != null) {
                // The value stored here comes from getSelectedColorAttrId despite the variable's
                // name; the choice below moves it into the colour variable only when the item is
                // selected.
                androidPlatformTextCheckBooleanItemImgTwoItemImgResItemImgResSelected = item.getSelectedColorAttrId();
            }
        }

        // Worked example: isSelected true with dirtyFlags 2 sets bits 16 and 64, so
        // getImgResSelected and getSelectedColorAttrId are read and passed to the icon and the
        // title colour. The normal getters are never called, and their locals stay 0 without being
        // used.
        temp0 = dirtyFlags & 7L;
        if (temp0 != 0L) {
            androidPlatformTextCheckBooleanItemImgTwoItemSelectedColorAttrIdItemColorAttrId = itemSelected ? androidPlatformTextCheckBooleanItemImgTwoItemImgResItemImgResSelected : androidPlatformTextCheckBooleanItemImgTwoItemSelectedColorAttrIdItemColorAttrId;
            itemImgRes = itemSelected ? itemImgResSelected : itemImgRes;
        }

        if ((dirtyFlags & 7L) != 0L) {
            // With a null item both values stay 0 and are still passed to the adapters.
            BindingAdapterUtil.setImageSrc(this.icon, itemImgRes);
            BindingAdapterUtil.setThemeTextColor(this.tvTitle, androidPlatformTextCheckBooleanItemImgTwoItemSelectedColorAttrIdItemColorAttrId);
        }

        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(this.tvTitle, itemTitle);
        }

    }
}
