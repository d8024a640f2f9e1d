/*
 * Holds the views of the feedback screen. The constructor looks up the root LinearLayout and five
 * child views by id once and keeps them in final fields. No variables or observable values are
 * bound, so the dirty-flag cycle only marks that one pass is pending. executeBindings clears that
 * mark without touching any view.
 */
package com.galtavia.reader.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;

public class ActivityFeedBackBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each id maps to its slot in the array that mapBindings returns. Slot 0 is the root, so
        // slots start at 1, and the highest slot, 5, fixes the array size of 6 passed below.
        sViewsWithIds.put(R.id.edit_feedback, 1);
        sViewsWithIds.put(R.id.tv_count_limit, 2);
        sViewsWithIds.put(R.id.type_bug, 3);
        sViewsWithIds.put(R.id.type_suggest, 4);
        sViewsWithIds.put(R.id.edit_info, 5);
    }
    // views
    @NonNull
    public final android.widget.EditText editFeedback;
    @NonNull
    public final android.widget.EditText editInfo;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView tvCountLimit;
    @NonNull
    public final android.widget.TextView typeBug;
    @NonNull
    public final android.widget.TextView typeSuggest;

    public ActivityFeedBackBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Each cast index must equal the slot mapped above, for example edit_feedback to 1. A
        // mismatch can throw ClassCastException or bind the wrong view.
        this.editFeedback = (android.widget.EditText) bindings[1];
        this.editInfo = (android.widget.EditText) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCountLimit = (android.widget.TextView) bindings[2];
        this.typeBug = (android.widget.TextView) bindings[3];
        this.typeSuggest = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag, the whole-binding mark. mDirtyFlags starts as all ones,
                // and this narrows it while still keeping hasPendingBindings true until the next
                // pass.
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
            // No variables exist, so every id is answered with true and nothing is stored.
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and zeroed under the lock, so a mark set during the pass is kept
            // for the next one.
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
