/*
 * Binds a RoleTagListViewModule to a RelativeLayout root that holds a RecyclerView and a
 * CommonStateSwitcher. Change notices arrive through onFieldChange, which routes them by
 * registration slot to handlers that OR a bit into mDirtyFlags. setModule and invalidateAll also
 * set bits and then request a rebind. executeBindings takes and clears the flags, then re-applies
 * only the groups whose bits are set: layout manager, adapter with item decoration, and
 * load/result status. The module is registered in slot 1 and its two view-style observables in
 * slots 0 and 2, matching the switch in onFieldChange.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.viewmodel.role.RoleTagListViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

public class FragmentRoleTagListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RecyclerView recyclerBook;
    @NonNull
    public final CommonStateSwitcher stateSwitcher;
    @Nullable
    private RoleTagListViewModule mModule;
    // Bits 0x1..0x20 mark changed observables and module properties, 0x40 requests a full rebind.
    private long mDirtyFlags = -1L;

    public FragmentRoleTagListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 3);
        // mapBindings returns the three views indexed 0 to 2, in the order they are cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerBook = (RecyclerView) bindings[1];
        this.recyclerBook.setTag(null);
        this.stateSwitcher = (CommonStateSwitcher) bindings[2];
        this.stateSwitcher.setTag(null);
        setRootTag(root);
        // Starting from -1L every bit is set; invalidateAll then narrows this to 0x40, which every
        // mask in executeBindings contains, so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including one set by an observable since the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 139 is the id this binding uses for the module variable, the same id passed to
        // notifyPropertyChanged; any other id leaves state untouched and returns false.
        if (139 == variableId) {
            setModule((RoleTagListViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable RoleTagListViewModule Module) {
        // Registering the module in slot 1 makes its own property notices reach onChangeModule;
        // passing null drops that listener.
        updateRegistration(1, Module);
        this.mModule = Module;
        synchronized (this) {
            // Bit 0x2 is in all three masks, so a new module re-runs every binding step.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModuleViewStyleResultStatus((android.databinding.ObservableInt) object, fieldId);
            case 1:
                return onChangeModule((com.galtavia.reader.ui.viewmodel.role.RoleTagListViewModule) object, fieldId);
            case 2:
                return onChangeModuleViewStyleLoadStatus((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModuleViewStyleResultStatus(android.databinding.ObservableInt ModuleViewStyleResultStatus, int fieldId) {
        // Field id 0 is the value change of the ObservableInt; bit 0x1 re-runs only the status
        // step (mask 0x47).
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModule(com.galtavia.reader.ui.viewmodel.role.RoleTagListViewModule Module, int fieldId) {
        // Id 0 means any property may have changed, so 0x2 re-runs every step; ids 114 and 254
        // re-run only the adapter step (mask 0x6a), and 120 only the layout manager step (mask
        // 0x52). Other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 114) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 120) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 254) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModuleViewStyleLoadStatus(android.databinding.ObservableInt ModuleViewStyleLoadStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a change signalled while bindings run sets a
        // fresh bit and starts another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RoleTagListViewModule module = mModule;
        int moduleViewStyleResultStatusInt = 0;
        int moduleViewStyleLoadStatusInt = 0;
        BaseViewModule.ViewStyle viewStyle = null;
        android.databinding.ObservableInt moduleViewStyleResultStatus = null;
        WrapLoadingMoreAdapter wrapAdapter = null;
        RecyclerView.LayoutManager layoutManager = null;
        android.databinding.ObservableInt moduleViewStyleLoadStatus = null;
        RecyclerView.ItemDecoration moduleItemDecoration = null;

        if ((dirtyFlags & 0x7fL) != 0) {
                // 0x6a is 0x40|0x20|0x8|0x2; with a null module the adapter and decoration stay
                // null and are still passed on.
                if ((dirtyFlags & 0x6aL) != 0) {
                        if (module != null) {
                            // read module.wrapAdapter
                            wrapAdapter = module.getWrapAdapter();
                            // read module.itemDecoration
                            moduleItemDecoration = module.getItemDecoration();
                        }
                }
                if ((dirtyFlags & 0x52L) != 0) {
                        if (module != null) {
                            // read module.layoutManager
                            layoutManager = module.getLayoutManager();
                        }
                }
                // 0x47 covers full rebind, module change and either status observable; for
                // example, a loadStatus change sets only 0x4, so the adapter and layout manager
                // are left alone.
                if ((dirtyFlags & 0x47L) != 0) {
                        if (module != null) {
                            // read module.viewStyle
                            viewStyle = module.viewStyle;
                        }
                        if (viewStyle != null) {
                            // read module.viewStyle.resultStatus
                            moduleViewStyleResultStatus = viewStyle.resultStatus;
                            // read module.viewStyle.loadStatus
                            moduleViewStyleLoadStatus = viewStyle.loadStatus;
                        }

                        // Re-registering slots 0 and 2 moves the listeners to the observables of
                        // the current viewStyle; if the module or viewStyle is null, null is
                        // registered and both ints stay 0.
                        updateRegistration(0, moduleViewStyleResultStatus);
                        updateRegistration(2, moduleViewStyleLoadStatus);


                        if (moduleViewStyleResultStatus != null) {
                            // read module.viewStyle.resultStatus.get()
                            moduleViewStyleResultStatusInt = moduleViewStyleResultStatus.get();
                        }
                        if (moduleViewStyleLoadStatus != null) {
                            // read module.viewStyle.loadStatus.get()
                            moduleViewStyleLoadStatusInt = moduleViewStyleLoadStatus.get();
                        }
                }
        }
        if ((dirtyFlags & 0x52L) != 0) {
            this.recyclerBook.setLayoutManager(layoutManager);
        }
        if ((dirtyFlags & 0x6aL) != 0) {
            BindingAdapterUtil.setRecyclerViewAdapter(this.recyclerBook, wrapAdapter, moduleItemDecoration);
        }
        if ((dirtyFlags & 0x47L) != 0) {
            // The same pair of status ints goes to both the list and the switcher.
            BindingAdapterUtil.setCommonStateSwitcher(this.recyclerBook, moduleViewStyleLoadStatusInt, moduleViewStyleResultStatusInt);
            BindingAdapterUtil.setCommonStateSwitcher(this.stateSwitcher, moduleViewStyleLoadStatusInt, moduleViewStyleResultStatusInt);
        }
    }
}
