/*
 * Holds the views of one consumption list item. The constructor looks up a LinearLayout root and
 * three TextViews (book_title, consume_time, consume_num) by id and keeps them in final fields. No
 * data is bound, so the dirty-flag cycle only marks one pending pass, and executeBindings clears
 * that mark without changing any view.
 */
package com.galtavia.reader.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;

public class ItemConsumeBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots follow this map, not field order: consume_time is 2 and consume_num is 3. The
        // array of 4 below leaves slot 0 for the root.
        sViewsWithIds.put(R.id.book_title, 1);
        sViewsWithIds.put(R.id.consume_time, 2);
        sViewsWithIds.put(R.id.consume_num, 3);
    }
    // views
    @NonNull
    public final android.widget.TextView bookTitle;
    @NonNull
    public final android.widget.TextView consumeNum;
    @NonNull
    public final android.widget.TextView consumeTime;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemConsumeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.bookTitle = (android.widget.TextView) bindings[1];
        // consumeNum reads slot 3 and consumeTime reads slot 2, matching the map even though the
        // statements appear in the other order.
        this.consumeNum = (android.widget.TextView) bindings[3];
        this.consumeTime = (android.widget.TextView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag 0x1L marks a pending pass, so hasPendingBindings returns true
                // until executeBindings zeroes mDirtyFlags.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No observable slots are registered (super receives 0), so every call returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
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
