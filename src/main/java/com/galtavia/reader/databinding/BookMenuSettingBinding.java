/*
 * Binds a frame layout that holds two view stubs, one for each settings page, and wraps each stub
 * in a ViewStubProxy so the page is inflated and bound only when requested. Each proxy is told
 * that this binding contains it, so a page inflated later is bound in step with this one. When
 * this binding executes, it then runs the pending bindings of whichever pages have already been
 * inflated.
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

public class BookMenuSettingBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    /**
     * Private because the root frame is reached through the binding's root, not as a field.
     */
    @NonNull
    private final FrameLayout frameLayout;
    @NonNull
    public final ViewStubProxy pageOne;
    @NonNull
    public final ViewStubProxy pageTwo;

    public BookMenuSettingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the frame at 0 and the two stubs at 1 and 2.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.pageOne = new ViewStubProxy((ViewStub) bindings[1]);
        // Links the proxy back to this binding so the page's binding, once inflated, is tied to
        // this one.
        this.pageOne.setContainingBinding(this);
        this.pageTwo = new ViewStubProxy((ViewStub) bindings[2]);
        this.pageTwo.setContainingBinding(this);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; nothing is stored and every id is reported as set.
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A stub that has not been inflated has no binding yet, so it is skipped; each inflated
        // page has its own pending bindings run here.
        if (pageOne.getBinding() != null) {
            executeBindingsOn(pageOne.getBinding());
        }
        if (pageTwo.getBinding() != null) {
            executeBindingsOn(pageTwo.getBinding());
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pageOne, 1);
        sViewsWithIds.put(R.id.pageTwo, 2);
    }
}
