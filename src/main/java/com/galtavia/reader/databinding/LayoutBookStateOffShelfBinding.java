/*
 * Binds an off-shelf status layout to a BookOffShelfModule: the image view shows the module's
 * off-shelf drawable and the text view takes its summary colour. setOffShelf and property
 * notifications from the module set bits in mDirtyFlags and request a rebind. executeBindings then
 * reads and clears those bits and refreshes only the view whose bits are set.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.ui.viewmodel.book.BookOffShelfModule;

public class LayoutBookStateOffShelfBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView offShelfIv;
    public final TextView offShelfTv;
    private final ConstraintLayout mboundView0;
    private BookOffShelfModule mOffShelf;
    /**
     * Bit 1 means the module was replaced, bit 2 means field 146, bit 4 means field 208 and bit 8
     * means a full invalidate; every bit stays set until the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public LayoutBookStateOffShelfBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Three views, all located through binding tags because sViewsWithIds is null.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.offShelfIv = (ImageView) bindings[1];
        this.offShelfIv.setTag(null);
        this.offShelfTv = (TextView) bindings[2];
        this.offShelfTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in both masks 13 and 11, so a full invalidate rereads the colour and the
            // drawable.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 145 is accepted; any other id returns false.
        if (145 == variableId) {
            setOffShelf((BookOffShelfModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOffShelf(@Nullable BookOffShelfModule OffShelf) {
        // Observes the new module in slot 0 and stops observing the previous one.
        updateRegistration(0, OffShelf);
        this.mOffShelf = OffShelf;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(145);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeOffShelf((BookOffShelfModule) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field 0 counts as a change of every property (bit 1); 146 maps to bit 2 and 208 to bit 4, so
     * each of those notifications refreshes only one view.
     */
    private boolean onChangeOffShelf(BookOffShelfModule OffShelf, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 146) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != 208) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        int color = 0;
        Drawable drawable = null;
        synchronized (this) {
            // Snapshot and reset under the lock so that notifications arriving mid-pass are kept
            // for the next rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BookOffShelfModule OffShelf = this.mOffShelf;
        if ((15 & dirtyFlags) != 0) {
            // Mask 13 is 1|4|8 and mask 11 is 1|2|8. Example: a field 208 notification gives
            // dirtyFlags 4; 4 & 13 is 4, so the colour is reread, while 4 & 11 is 0 and the
            // drawable is left as is.
            if ((13 & dirtyFlags) != 0) {
                if (OffShelf != null) {
                    // With a null module the colour stays 0 and the drawable stays null, so the
                    // image is cleared and the text colour is set to 0.
                    color = OffShelf.getSummaryColor();
                }
            }
            if ((11 & dirtyFlags) != 0) {
                if (OffShelf != null) {
                    drawable = OffShelf.getOffShelfDrawable();
                }
            }
        }
        if ((11 & dirtyFlags) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.offShelfIv, drawable);
        }
        if ((13 & dirtyFlags) != 0) {
            this.offShelfTv.setTextColor(color);
        }
    }
}
