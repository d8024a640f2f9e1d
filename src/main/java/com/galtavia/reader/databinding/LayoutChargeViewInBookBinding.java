/*
 * Gives typed access to the in-book recharge layout: the root LinearLayout, a placeholder View and
 * a RechargeView, each found once by mapBindings in the constructor. The layout declares no
 * variables or expressions, so there is nothing to bind. The dirty-flag cycle of invalidateAll,
 * hasPendingBindings and executeBindings only marks and clears pending state, and callers use the
 * public view fields directly.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.recharge.RechargeView;

/**
 * Binding for the recharge panel of the in-book pay window: a placeholder over the recharge
 * view.
 */
public class LayoutChargeViewInBookBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The numbers are slots in the array that mapBindings returns; the constructor reads
        // placeholderView from slot 1 and rechargeView from slot 2.
        sViewsWithIds.put(R.id.placeholderView, 1);
        sViewsWithIds.put(R.id.recharge_view, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final View placeholderView;
    @NonNull
    public final RechargeView rechargeView;

    public LayoutChargeViewInBookBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Array size 3 means slot 0 for the root and slots 1 and 2 for the two id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared after lookup; setRootTag below then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        this.placeholderView = (View) bindings[1];
        this.rechargeView = (RechargeView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts with every bit set, so this is true even before the constructor's
            // invalidateAll, and it stays true until executeBindings clears it.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared under the lock, so a request made during binding is kept
            // for the next pass; the copy goes unused because no view here depends on a variable.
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
