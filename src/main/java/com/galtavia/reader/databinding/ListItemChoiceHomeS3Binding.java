/*
 * Wraps a row made of a frame root and a recycler view, and holds a ChoiceHomeStyle3ItemModule
 * without binding any of its values to views. setModule only stores the reference, and
 * executeBindings only resets mDirtyFlags, so the views keep whatever state other code gives them.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.netease.exposurestatis.view.ExposureFrameLayout;
import com.netease.exposurestatis.view.ExposureRecyclerView;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle3ItemModule;

public class ListItemChoiceHomeS3Binding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // recycler_view is found by id and stored at index 1; the root sits at index 0.
        sViewsWithIds.put(R.id.recycler_view, 1);
    }
    // views
    @NonNull
    private final ExposureFrameLayout mboundView0;
    @NonNull
    public final ExposureRecyclerView recyclerView;
    // variables
    @Nullable
    private ChoiceHomeStyle3ItemModule mModule;
    // bit set of bindings that need to be re-evaluated
    private long mDirtyFlags = -1L;

    public ListItemChoiceHomeS3Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Two views are mapped, and one observed slot is declared for onFieldChange.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (ExposureFrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (ExposureRecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 only makes hasPendingBindings report true until the next executeBindings
                // clears it.
                mDirtyFlags = 0x2L;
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
        // Id 139 is the only one routed to setModule; other ids return false.
        if (139 == variableId) {
            setModule((ChoiceHomeStyle3ItemModule) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setModule(@Nullable ChoiceHomeStyle3ItemModule Module) {
        // No registration, dirty bit or rebind follows, so assigning a module leaves the views and
        // hasPendingBindings as they were.
        this.mModule = Module;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModule((ChoiceHomeStyle3ItemModule) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModule(ChoiceHomeStyle3ItemModule Module, int fieldId) {
        // Field id 0 raises bit 0x1 and returns true; all other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound from the module, only the pending flags are cleared
        synchronized(this) {
            // Any bit raised by invalidateAll or onFieldChange is dropped here, so
            // hasPendingBindings returns false afterwards.
            mDirtyFlags = 0;
        }
    }
}
