/*
 * Gives one amount cell of the recharge sheet typed fields for its inner item layout, title and
 * description, found in one mapBindings walk; the adapter sets them directly. With no variables or
 * observed fields, the dirty flag only marks whether the scheduled pass has run.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;

/**
 * Binding for a recharge amount in the recharge sheet; the adapter fills the views itself.
 */
public class ItemPopwindowRechargeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the FrameLayout root, so the inner layout, title and description take 1 to 3
        // and the count is 4.
        sViewsWithIds.put(R.id.recharge_item_view, 1);
        sViewsWithIds.put(R.id.recharge_title, 2);
        sViewsWithIds.put(R.id.recharge_des, 3);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TextView rechargeDes;
    @NonNull
    public final LinearLayout rechargeItemView;
    @NonNull
    public final TextView rechargeTitle;

    public ItemPopwindowRechargeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The inner LinearLayout is public while the outer FrameLayout root stays private, so
        // callers reach the cell's content only through rechargeItemView.
        this.rechargeItemView = (LinearLayout) bindings[1];
        this.rechargeTitle = (TextView) bindings[2];
        this.rechargeDes = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Narrows the all-ones starting value to 0x1, the only mapped flag. requestRebind
                // then schedules executeBindings, which resets it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Example: 0x1 after construction gives true, and 0 once the pass has run gives false.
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
        // No case exists because nothing is observed, and false means no rebind follows.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under one lock keeps a concurrent invalidateAll from being
            // lost.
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
