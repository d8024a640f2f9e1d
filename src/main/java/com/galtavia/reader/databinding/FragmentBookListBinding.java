/*
 * Binds a BookListViewModule held in mModule to a RecyclerView and a CommonStateSwitcher inside a
 * RelativeLayout root. setModule registers the module itself in slot 1, so property notifications
 * from it mark specific bits, while the load and result statuses of its viewStyle are watched in
 * slots 2 and 0. Each change ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * then takes the bits, reads only what they cover, and pushes the layout manager, the adapter with
 * its decoration, and the status pair into the views.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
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
import com.galtavia.reader.ui.viewmodel.BookListViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

public class FragmentBookListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id; all three bound views come from their tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RecyclerView recyclerBook;
    @NonNull
    public final CommonStateSwitcher stateSwitcher;
    @Nullable
    private BookListViewModule mModule;

    /**
     * Bits: 0x1 resultStatus, 0x2 module set or changed as a whole, 0x4 loadStatus, 0x8 property
     * 114, 0x10 property 120, 0x20 property 254, 0x40 full invalidation. The starting value -1
     * lasts until invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentBookListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 local slots match onFieldChange cases 0 to 2.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerBook = (RecyclerView) bindings[1];
        this.recyclerBook.setTag(null);
        this.stateSwitcher = (CommonStateSwitcher) bindings[2];
        this.stateSwitcher.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings contains 0x40, so this single bit forces a full pass.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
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
        boolean variableSet = true;
        // Only variable id 139 is handled; any other id returns false.
        if (139 == variableId) {
            setModule((BookListViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable BookListViewModule Module) {
        // Registering first moves slot 1 to the new module and drops callbacks from the previous
        // one; a null module only unregisters.
        updateRegistration(1, Module);
        this.mModule = Module;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModuleViewStyleResultStatus((ObservableInt) object, fieldId);
            case 1:
                return onChangeModule((BookListViewModule) object, fieldId);
            case 2:
                return onChangeModuleViewStyleLoadStatus((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModuleViewStyleResultStatus(ObservableInt ModuleViewStyleResultStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * fieldId 0 counts as a whole-module change (0x2) that rebinds everything; 114 and 254 refresh
     * the adapter and decoration, 120 refreshes the layout manager, and any other id is ignored.
     */
    private boolean onChangeModule(BookListViewModule Module, int fieldId) {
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

    private boolean onChangeModuleViewStyleLoadStatus(ObservableInt ModuleViewStyleLoadStatus, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        WrapLoadingMoreAdapter moduleAdapter = null;
        RecyclerView.LayoutManager moduleManager = null;
        RecyclerView.ItemDecoration moduleDecoration = null;
        // localize variables for thread safety
        // module
        BookListViewModule module = mModule;
        // module != null
        boolean moduleJavaLangObjectNull = false;
        // module.viewStyle
        BaseViewModule.ViewStyle moduleViewStyle = null;
        // module.viewStyle.resultStatus
        ObservableInt moduleViewStyleResultStatus1 = null;
        // module.viewStyle.loadStatus
        ObservableInt moduleViewStyleLoadStatus1 = null;
        // module.viewStyle.loadStatus.get()
        int moduleViewStyleLoadStatus1Get = 0;
        // module.viewStyle.resultStatus.get()
        int moduleViewStyleResultStatus1Get = 0;


        // Despite the name, this is true when a module is present.
        moduleJavaLangObjectNull = (module) != (null);
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x6a = 0x40 | 0x20 | 0x8 | 0x2. Example: the module notifies property 254, so flags
            // become 0x20, and only getWrapAdapter, getItemDecoration and setRecyclerViewAdapter
            // run.
            if ((dirtyFlags & 0x6aL) != 0) {

                if (moduleJavaLangObjectNull) {
                    // read module.adapter
                    moduleAdapter = module.getWrapAdapter();
                    // read module.decoration
                    moduleDecoration = module.getItemDecoration();
                }
            }
            // 0x52 = 0x40 | 0x10 | 0x2.
            if ((dirtyFlags & 0x52L) != 0) {

                if (moduleJavaLangObjectNull) {
                    // read module.manager
                    moduleManager = module.getLayoutManager();
                }
            }
            // 0x47 = 0x40 | 0x4 | 0x2 | 0x1. viewStyle itself is re-read only for a new or wholly
            // changed module or on invalidation, because no module property id maps into this
            // mask.
            if ((dirtyFlags & 0x47L) != 0) {

                if (moduleJavaLangObjectNull) {
                    // read module.viewStyle
                    moduleViewStyle = module.viewStyle;
                }
                if (moduleViewStyle != null) {
                    // read module.viewStyle.resultStatus
                    moduleViewStyleResultStatus1 = moduleViewStyle.resultStatus;
                    // read module.viewStyle.loadStatus
                    moduleViewStyleLoadStatus1 = moduleViewStyle.loadStatus;
                }
                // Both statuses are re-registered whenever either one changes, which keeps slots 0
                // and 2 on the current viewStyle.
                updateRegistration(0, moduleViewStyleResultStatus1);
                updateRegistration(2, moduleViewStyleLoadStatus1);


                if (moduleViewStyleResultStatus1 != null) {
                    // read module.viewStyle.resultStatus.get()
                    moduleViewStyleResultStatus1Get = moduleViewStyleResultStatus1.get();
                }
                if (moduleViewStyleLoadStatus1 != null) {
                    // read module.viewStyle.loadStatus.get()
                    moduleViewStyleLoadStatus1Get = moduleViewStyleLoadStatus1.get();
                }
            }
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // With no module, a null layout manager is set.
            this.recyclerBook.setLayoutManager(moduleManager);
        }
        if ((dirtyFlags & 0x6aL) != 0) {

            // The adapter and the decoration are always passed together because they share mask
            // 0x6a.
            BindingAdapterUtil.setRecyclerViewAdapter(this.recyclerBook, moduleAdapter, moduleDecoration);
        }
        if ((dirtyFlags & 0x47L) != 0) {

            // The list and the switcher receive the same pair, read in this one pass, so they
            // agree; 0 is passed for any missing status.
            BindingAdapterUtil.setCommonStateSwitcher(this.recyclerBook, moduleViewStyleLoadStatus1Get, moduleViewStyleResultStatus1Get);
            BindingAdapterUtil.setCommonStateSwitcher(this.stateSwitcher, moduleViewStyleLoadStatus1Get, moduleViewStyleResultStatus1Get);
        }
    }
}
