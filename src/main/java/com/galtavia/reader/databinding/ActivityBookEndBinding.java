/*
 * Gives the book end screen typed fields for its back button, right-hand label, list, loading view
 * and no-network stub. All of them are collected from the inflated tree in one mapBindings walk in
 * the constructor. No variables or observed fields exist, so the dirty-flag methods only track
 * whether the one scheduled pass has run, and that pass changes no views.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.CommonLoadingView;

/**
 * Binding for the book end screen: top bar, the list of end items, the loading view and the
 * no-network stub.
 */
public class ActivityBookEndBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id maps to the array slot its view lands in. Slot 0 is kept for the root, so
        // numbering starts at 1 and the count passed to mapBindings is 6.
        sViewsWithIds.put(R.id.top_bar_back, 1);
        sViewsWithIds.put(R.id.top_bar_right_des, 2);
        sViewsWithIds.put(R.id.list_view, 3);
        sViewsWithIds.put(R.id.loading_view, 4);
        sViewsWithIds.put(R.id.noNetworkStub, 5);
    }
    // views
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final CommonLoadingView loadingView;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final ViewStubProxy noNetworkStub;
    @NonNull
    public final ImageView topBarBack;
    @NonNull
    public final TextView topBarRightDes;

    public ActivityBookEndBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.topBarBack = (ImageView) bindings[1];
        this.topBarRightDes = (TextView) bindings[2];
        this.listView = (RecyclerView) bindings[3];
        // The cast to CommonLoadingView means the layout must declare that class at this id; any
        // other view class throws ClassCastException when the binding is built.
        this.loadingView = (CommonLoadingView) bindings[4];
        // A ViewStub leaves the tree once inflated. The proxy keeps a handle that stays usable
        // afterwards, and setContainingBinding links it to this binding.
        this.noNetworkStub = new ViewStubProxy((ViewStub) bindings[5]);
        this.noNetworkStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with 0x1, the single mapped flag.
                // requestRebind then schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending. For example, 0x1 after the constructor gives
            // true, and 0 after the pass gives false.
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
            // Reading and zeroing under the lock in one step means an invalidateAll that races
            // with the pass leaves 0x1 set for the next one.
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
