/*
 * Gives typed access to the role play sheet: a FrameLayout root, a RoleNameEditView held directly,
 * and two ViewStubs for the charge and coupon panels, each wrapped in a ViewStubProxy. The stubs
 * stay uninflated until a caller inflates them through their proxy, so the sheet is built without
 * those panels. The layout has no variables, so the dirty-flag cycle only marks and clears pending
 * state.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

/**
 * Binding for the role play sheet in the reader: the name editor, and the recharge and coupon
 * panels that are inflated when first shown.
 */
public class LayoutPopupRolePlayInBookBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.role_name_edit, 1);
        sViewsWithIds.put(R.id.chargeView, 2);
        sViewsWithIds.put(R.id.couponView, 3);
    }
    // views
    @NonNull
    public final ViewStubProxy chargeView;
    @NonNull
    public final ViewStubProxy couponView;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final RoleNameEditView roleNameEdit;

    public LayoutPopupRolePlayInBookBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, the name editor at 1, and the charge and coupon stubs at 2
        // and 3, as mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.roleNameEdit = (RoleNameEditView) bindings[1];
        // The stub is wrapped because inflating a ViewStub replaces it in the hierarchy; after
        // inflation the proxy holds the inflated root, so callers should reach the panel through
        // the proxy rather than the stub.
        this.chargeView = new ViewStubProxy((ViewStub) bindings[2]);
        // Ties the proxy to this binding, so a binding created for the inflated panel is linked to
        // this one.
        this.chargeView.setContainingBinding(this);
        this.couponView = new ViewStubProxy((ViewStub) bindings[3]);
        this.couponView.setContainingBinding(this);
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
            // mDirtyFlags starts as all ones, so this returns true from construction until the
            // first executeBindings.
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
            // Reading and clearing under the lock keeps a later invalidateAll for the next pass;
            // nothing else is bound here.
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
