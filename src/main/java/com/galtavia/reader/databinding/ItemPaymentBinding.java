/*
 * Gives a purchased-book row typed fields for its cover, title, author and pay time views, found
 * once by mapBindings in the constructor. The binding holds no variables, so an adapter writes to
 * these fields directly. The dirty flag only records whether the one scheduled pass has run.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;

/**
 * Binding for a purchased book row; the adapter fills the views itself.
 */
public class ItemPaymentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Index 0 belongs to the row's root layout, so these four ids take 1 to 4 and mapBindings
        // is asked for 5 slots.
        sViewsWithIds.put(R.id.book_cover, 1);
        sViewsWithIds.put(R.id.book_title, 2);
        sViewsWithIds.put(R.id.book_author, 3);
        sViewsWithIds.put(R.id.pay_time, 4);
    }
    // views
    @NonNull
    public final TextView bookAuthor;
    @NonNull
    public final ImageView bookCover;
    @NonNull
    public final TextView bookTitle;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView payTime;

    public ItemPaymentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The cover is cast to ImageView and the other three views to TextView, so the row layout
        // must use those classes at these ids.
        this.bookCover = (ImageView) bindings[1];
        this.bookTitle = (TextView) bindings[2];
        this.bookAuthor = (TextView) bindings[3];
        this.payTime = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single mapped bit 0x1 over the all-ones initial value. requestRebind
                // schedules the pass that clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones value the field starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The empty switch means no observed field is registered, so this returns false for every
        // input.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed together under the lock, so a concurrent
            // invalidateAll sets 0x1 again rather than being overwritten.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
