/*
 * Binds a role list screen to a RoleListWithEditorModule. Its viewStyle holds two ObservableInt
 * values, loadStatus and resultStatus, and each pass feeds both into
 * BindingAdapterUtil.setCommonStateSwitcher for the RecyclerView and for the CommonStateSwitcher.
 * setModule registers the module as observable slot 1, and executeBindings registers the two ints
 * as slots 0 and 2. A change to any of them therefore sets a dirty bit and requests a rebind. The
 * rebind reads module.viewStyle with null checks and falls back to 0 for any missing link.
 */
package com.galtavia.reader.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityRoleListBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.support.v7.widget.RecyclerView rvRole;
    @NonNull
    public final com.galtavia.reader.ui.widget.CommonStateSwitcher stateSwitcher;
    // variables
    @Nullable
    private com.galtavia.reader.ui.viewmodel.role.RoleListWithEditorModule mModule;

    public ActivityRoleListBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots tracked: 0 is resultStatus, 1 is the module and
        // 2 is loadStatus.
        super(bindingComponent, root, 3);
        // With no id map, mapBindings fills the three slots from the layout itself. rvRole must
        // land in slot 1 and stateSwitcher in slot 2 for the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvRole = (android.support.v7.widget.RecyclerView) bindings[1];
        this.rvRole.setTag(null);
        this.stateSwitcher = (com.galtavia.reader.ui.widget.CommonStateSwitcher) bindings[2];
        this.stateSwitcher.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8L is flag 3, the whole-binding mark. Any of the four bits makes
                // executeBindings recompute everything, because both of its tests use the mask
                // 0xf.
                mDirtyFlags = 0x8L;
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
        // Only variable id 139, the module, is accepted. Any other id returns false and leaves the
        // binding unchanged.
        if (139 == variableId) {
            setModule((com.galtavia.reader.ui.viewmodel.role.RoleListWithEditorModule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModule(@Nullable com.galtavia.reader.ui.viewmodel.role.RoleListWithEditorModule Module) {
        // Registering the module as slot 1 moves listening from the previous module to the new
        // one. A null module just clears slot 1.
        updateRegistration(1, Module);
        this.mModule = Module;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so these case numbers must stay in
        // step with the calls in setModule and executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeModuleViewStyleResultStatus((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeModule((com.galtavia.reader.ui.viewmodel.role.RoleListWithEditorModule) object, fieldId);
            case 2 :
                return onChangeModuleViewStyleLoadStatus((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModuleViewStyleResultStatus(android.databinding.ObservableInt ModuleViewStyleResultStatus, int fieldId) {
        // fieldId 0 is the whole-value notice that ObservableInt raises on set, so only that id
        // marks flag 0. Other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModule(com.galtavia.reader.ui.viewmodel.role.RoleListWithEditorModule Module, int fieldId) {
        // The module is marked dirty only on a whole-object change, fieldId 0. Property-specific
        // ids are ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModuleViewStyleLoadStatus(android.databinding.ObservableInt ModuleViewStyleLoadStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int ModuleViewStyleResultStatusGet = 0;
        int moduleViewStyleLoadStatusGet = 0;
        com.galtavia.reader.ui.viewmodel.BaseViewModule.ViewStyle moduleViewStyle = null;
        android.databinding.ObservableInt moduleViewStyleResultStatus = null;
        com.galtavia.reader.ui.viewmodel.role.RoleListWithEditorModule module = mModule;
        android.databinding.ObservableInt moduleViewStyleLoadStatus = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0xf covers all four flags, so a change in loadStatus alone still rereads the whole
        // chain. The adapter always gets both ints read in the same pass.
        if ((dirtyFlags & 0xfL) != 0) {



                if (module != null) {
                    // read module.viewStyle
                    moduleViewStyle = module.viewStyle;
                }


                if (moduleViewStyle != null) {
                    // read module.viewStyle.resultStatus
                    moduleViewStyleResultStatus = moduleViewStyle.resultStatus;
                    // read module.viewStyle.loadStatus
                    moduleViewStyleLoadStatus = moduleViewStyle.loadStatus;
                }
                // Registration runs on every pass. When the module or its viewStyle is replaced,
                // listening moves to the new observables, or is dropped when the chain yields
                // null.
                updateRegistration(0, moduleViewStyleResultStatus);
                updateRegistration(2, moduleViewStyleLoadStatus);


                // A missing observable leaves its value at 0. For example, with a null module both
                // ints stay 0 and each view gets setCommonStateSwitcher(view, 0, 0).
                if (moduleViewStyleResultStatus != null) {
                    // read module.viewStyle.resultStatus.get()
                    ModuleViewStyleResultStatusGet = moduleViewStyleResultStatus.get();
                }
                if (moduleViewStyleLoadStatus != null) {
                    // read module.viewStyle.loadStatus.get()
                    moduleViewStyleLoadStatusGet = moduleViewStyleLoadStatus.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xfL) != 0) {

            // Both views receive the same pair, with the load status first and the result status
            // second.
            com.galtavia.reader.framework.util.BindingAdapterUtil.setCommonStateSwitcher(this.rvRole, moduleViewStyleLoadStatusGet, ModuleViewStyleResultStatusGet);
            com.galtavia.reader.framework.util.BindingAdapterUtil.setCommonStateSwitcher(this.stateSwitcher, moduleViewStyleLoadStatusGet, ModuleViewStyleResultStatusGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): module.viewStyle.resultStatus
        flag 1 (0x2L): module
        flag 2 (0x4L): module.viewStyle.loadStatus
        flag 3 (0x8L): null
    flag mapping end*/
}
