/*
 * Connects a category-content fragment layout to a CategoryContentViewModule through data binding,
 * covering a refresh layout, a recycler view and a state switcher. Setters and observable
 * callbacks only set bits in a shared dirty mask under the object lock and request a rebind.
 * executeBindings later takes and clears that mask, reads the module and pushes only the values
 * whose bits are set into the views. The refresh layout's refreshing state also flows back into
 * the module through an inverse listener, which makes it a two-way binding. A module must be set
 * for any view to show real state; without one, defaults of false, null and zero are applied.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.ajguan.library.EasyRefreshLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.viewmodel.category.CategoryContentViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

public class FragmentCategoryContentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static
    {
        sViewsWithIds.put(R.id.category_rl, 3);
    }

    // views
    @NonNull
    public final EasyRefreshLayout categoryRefreshLt;
    @NonNull
    public final RecyclerView categoryRl;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final CommonStateSwitcher stateSwitcher;
    // variables
    @Nullable
    private CategoryContentViewModule mModule;
    // listeners
    private android.databinding.InverseBindingListener categoryRefreshLtrefreshingAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of module.refreshing
            //         is module.setRefreshing((boolean) callbackArg_0)
            boolean moduleRefreshing = categoryRefreshLt.isRefreshing();
            // localize variables for thread safety
            // module != null
            boolean modulejavaLangObjectNull = false;
            // module
            CategoryContentViewModule module = mModule;


            modulejavaLangObjectNull = (module) != (null);
            if (modulejavaLangObjectNull) {




                module.setRefreshing(moduleRefreshing);
            }
        }
    };
            /**
             * Bit meanings are listed in the flag mapping at the end of the class; the all-ones
             * start value is replaced by invalidateAll in the constructor.
             */
            private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentCategoryContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots used by updateRegistration: 0 is resultStatus, 1
        // is the module and 2 is loadStatus.
        super(bindingComponent, root, 3);
        // Four views are mapped; slots 0 to 2 come from tagged views, and those tags are cleared
        // below once the views are captured.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.categoryRefreshLt = (EasyRefreshLayout) bindings[1];
        this.categoryRefreshLt.setTag(null);
        this.categoryRl = (RecyclerView) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stateSwitcher = (CommonStateSwitcher) bindings[2];
        this.stateSwitcher.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 matches every mask in executeBindings (0x12, 0x1a, 0x17), so the next pass
                // rebinds all views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from an observable change, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 139 is the only variable id this binding accepts; any other id returns false so the
        // caller can tell it was not applied.
        if (139 == variableId) {
            setModule((CategoryContentViewModule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModule(@Nullable CategoryContentViewModule Module) {
        // Moves the slot-1 change listener onto the new module, so property changes on a replaced
        // module no longer mark this binding dirty.
        updateRegistration(1, Module);
        this.mModule = Module;
        synchronized(this) {
            // 0x2 is part of every mask, so a new module refreshes the event handler, the
            // refreshing state and both statuses.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the updateRegistration slot; a true return means a dirty bit was
        // set and a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModuleViewStyleResultStatus((ObservableInt) object, fieldId);
            case 1 :
                return onChangeModule((CategoryContentViewModule) object, fieldId);
            case 2 :
                return onChangeModuleViewStyleLoadStatus((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModuleViewStyleResultStatus(ObservableInt ModuleViewStyleResultStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModule(CategoryContentViewModule Module, int fieldId) {
        // Field id 0 means every property changed, so it is treated like a new module; id 160
        // marks only the refreshing bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 160) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModuleViewStyleLoadStatus(ObservableInt ModuleViewStyleLoadStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the mask under the lock keeps changes that arrive during this
            // pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CategoryContentViewModule module = mModule;
        // field variables
        boolean moduleRefreshing = false;
        EasyRefreshLayout.EasyEvent moduleOnEasyEvent = null;
        int moduleViewStyleLoadStatusValue = 0;
        int moduleViewStyleResultStatusValue = 0;

        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x12L) != 0 && module != null) {
                moduleOnEasyEvent = module.onEasyEvent();
            }
            // Example: a change that only sets 0x8 matches 0x1a but not 0x12 or 0x17, so only
            // setRefreshing runs.
            if ((dirtyFlags & 0x1aL) != 0 && module != null) {
                moduleRefreshing = module.isRefreshing();
            }
            if ((dirtyFlags & 0x17L) != 0) {
                BaseViewModule.ViewStyle moduleViewStyle = (module != null) ? module.viewStyle : null;
                // field modules
                ObservableInt moduleViewStyleResultStatus = (moduleViewStyle != null) ? moduleViewStyle.resultStatus : null;
                ObservableInt moduleViewStyleLoadStatus = (moduleViewStyle != null) ? moduleViewStyle.loadStatus : null;
                // Registration happens on each status pass, so replacing viewStyle or its
                // observables moves the listeners to the current instances.
                updateRegistration(0, moduleViewStyleResultStatus);
                updateRegistration(2, moduleViewStyleLoadStatus);
                if (moduleViewStyleResultStatus != null) {
                    moduleViewStyleResultStatusValue = moduleViewStyleResultStatus.get();
                }
                if (moduleViewStyleLoadStatus != null) {
                    moduleViewStyleLoadStatusValue = moduleViewStyleLoadStatus.get();
                }
            }
        }

        if ((dirtyFlags & 0x1aL) != 0) {
            EasyRefreshLayout.setRefreshing(this.categoryRefreshLt, moduleRefreshing);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The inverse listener is passed in so that changes made by the user on the layout
            // reach the module.
            EasyRefreshLayout.setEasyEvent(this.categoryRefreshLt, moduleOnEasyEvent, this.categoryRefreshLtrefreshingAttrChanged, (android.databinding.InverseBindingListener) null, (android.databinding.InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x17L) != 0) {
            // The same load and result status pair is applied to both the refresh layout and the
            // state switcher.
            BindingAdapterUtil.setCommonStateSwitcher(this.categoryRefreshLt, moduleViewStyleLoadStatusValue, moduleViewStyleResultStatusValue);
            BindingAdapterUtil.setCommonStateSwitcher(this.stateSwitcher, moduleViewStyleLoadStatusValue, moduleViewStyleResultStatusValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): module.viewStyle.resultStatus
        flag 1 (0x2L): module
        flag 2 (0x4L): module.viewStyle.loadStatus
        flag 3 (0x8L): module.refreshing
        flag 4 (0x10L): null
    flag mapping end*/
}
