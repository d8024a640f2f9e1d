/*
 * Binds a role-list screen layout to a RoleListInBookModule. The constructor looks up ten views,
 * setModule stores the module and registers it for change callbacks, and executeBindings pushes
 * the module's state onto the views. Observable changes arrive through onFieldChange, which sets
 * one bit per source in mDirtyFlags. executeBindings takes and clears those bits under the lock
 * and refreshes only the views whose mask matches. The back arrow and the right-hand text get
 * click listeners that call into the module, while an explain group, the list and the state
 * switcher follow the module's view-style load and result status.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.viewmodel.role.RoleListInBookModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;

/**
 * Public fields give callers direct access to the views; mboundView0 is the root ConstraintLayout
 * and stays private.
 */
public class ActivityRoleListInBookBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.top_bar_title, 6);
        sViewsWithIds.put(R.id.top_bar_line, 7);
        sViewsWithIds.put(R.id.ll_explain_top, 8);
        sViewsWithIds.put(R.id.iv_explain, 9);
    }

    @NonNull
    public final ImageView ivExplain;
    @NonNull
    public final Group llExplainGroup;
    @NonNull
    public final LinearLayout llExplainTop;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final RecyclerView rvRole;
    @NonNull
    public final CommonStateSwitcher stateSwitcher;
    @NonNull
    public final ImageView topBarBack;
    @NonNull
    public final View topBarLine;
    @NonNull
    public final TextView topBarRightDes;
    @NonNull
    public final TextView topBarTitle;
    /**
     * Listener objects are created once and reused across rebinds; executeBindings only swaps the
     * module they forward to.
     */
    private OnClickListenerImpl mModuleOnClickFinishAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModuleOnClickToSwitchAndroidViewViewOnClickListener;
    @Nullable
    private RoleListInBookModule mModule;

    public ActivityRoleListInBookBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the number of observable slots, matching local ids 0 to 3 handled in
        // onFieldChange.
        super(bindingComponent, root, 4);
        // Ten slots: 0 to 5 are bound views found by their layout tags, and 6 to 9 come from
        // sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivExplain = (ImageView) bindings[9];
        this.llExplainGroup = (Group) bindings[5];
        // Bound views have their lookup tag cleared once found; views fetched only by id (indexes
        // 6 to 9) are left as they are.
        this.llExplainGroup.setTag(null);
        this.llExplainTop = (LinearLayout) bindings[8];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvRole = (RecyclerView) bindings[3];
        this.rvRole.setTag(null);
        this.stateSwitcher = (CommonStateSwitcher) bindings[4];
        this.stateSwitcher.setTag(null);
        this.topBarBack = (ImageView) bindings[1];
        this.topBarBack.setTag(null);
        this.topBarLine = (View) bindings[7];
        this.topBarRightDes = (TextView) bindings[2];
        this.topBarRightDes.setTag(null);
        this.topBarTitle = (TextView) bindings[6];
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view, even before a
        // module is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the full-refresh bit and is part of every view mask in executeBindings, so
            // all views are rebound; bits 0x1 to 0x10 are per-source bits set by the change
            // handlers.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only this binding's own flags matter, since the layout has no included bindings
            // (sIncludes is null).
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 139 is the variable id of module; any other id returns false so the caller can tell it
        // was not handled.
        if (139 == variableId) {
            setModule((RoleListInBookModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable RoleListInBookModule Module) {
        // Moves the slot-2 listener from the old module to the new one so later property changes
        // on it reach onChangeModule; passing null just unregisters.
        updateRegistration(2, Module);
        this.mModule = Module;
        synchronized (this) {
            // 0x4 is part of every view mask, so a new module refreshes every view on the next
            // rebind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration calls: 0 resultStatus, 1 hasPlayed, 2 module, 3
        // loadStatus. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeModuleViewStyleResultStatus((ObservableInt) object, fieldId);
            case 1:
                return onChangeModuleHasPlayed((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeModule((RoleListInBookModule) object, fieldId);
            case 3:
                return onChangeModuleViewStyleLoadStatus((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModuleViewStyleResultStatus(ObservableInt ModuleViewStyleResultStatus, int fieldId) {
        // fieldId 0 means the observable's value itself changed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModuleHasPlayed(ObservableBoolean ModuleHasPlayed, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * On the module itself, id 0 (whole object) sets 0x4 and so refreshes everything
     * module-driven, while 149 sets only 0x10, which falls solely in the 0x34 mask and so
     * refreshes just the right-hand text wording.
     */
    private boolean onChangeModule(RoleListInBookModule Module, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 149) {
            // play status of the module changed
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModuleViewStyleLoadStatus(ObservableInt ModuleViewStyleLoadStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a change arriving mid-bind sets
            // fresh bits and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean moduleHasPlayed = null;
        String moduleChangeToThroughModuleChangeToOriginalString = null;
        int moduleViewStyleResultStatusGet = 0;
        ObservableInt moduleViewStyleResultStatus = null;
        OnClickListenerImpl moduleOnClickFinishAndroidViewViewOnClickListener = null;
        ObservableInt moduleViewStyleLoadStatus = null;
        OnClickListenerImpl1 moduleOnClickToSwitchAndroidViewViewOnClickListener = null;
        int moduleHasPlayedViewVISIBLEViewGONE = 0;
        // Read once into a local so the whole pass sees one module even if setModule runs
        // meanwhile.
        RoleListInBookModule Module = mModule;
        BaseViewModule.ViewStyle moduleViewStyle = null;
        int moduleViewStyleLoadStatusGet = 0;
        boolean moduleHasPlayedGet = false;
        boolean moduleViewStyleLoadStatusEmpty = false;
        boolean moduleViewStyleResultStatusShowExplain = false;
        boolean moduleViewStyleLoadStatusEmptyShowExplain = false;
        int moduleShowExplainViewVISIBLEViewGONE = 0;

        // 0x3f covers the six source bits; bits 0x40 and above are set only locally inside this
        // pass, as records of which branch of each condition was taken.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x24L) != 0) {

                    // When Module is null, both listener locals stay null, so the views get null
                    // listeners and clicks do nothing.
                    if (Module != null) {
                        // read module::onClickToSwitch
                        moduleOnClickToSwitchAndroidViewViewOnClickListener = (((mModuleOnClickToSwitchAndroidViewViewOnClickListener == null) ? (mModuleOnClickToSwitchAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModuleOnClickToSwitchAndroidViewViewOnClickListener).setValue(Module));
                    }

                    if (Module != null) {
                        // read module::onClickFinish
                        moduleOnClickFinishAndroidViewViewOnClickListener = (((mModuleOnClickFinishAndroidViewViewOnClickListener == null) ? (mModuleOnClickFinishAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModuleOnClickFinishAndroidViewViewOnClickListener).setValue(Module));
                    }
            }
            if ((dirtyFlags & 0x26L) != 0) {

                    if (Module != null) {
                        // read module.hasPlayed
                        moduleHasPlayed = Module.hasPlayed;
                    }
                    // Re-registered on each pass because the module, or its hasPlayed field, may
                    // now be a different object; a null here drops the old listener.
                    updateRegistration(1, moduleHasPlayed);

                    if (moduleHasPlayed != null) {
                        // read module.hasPlayed.get()
                        moduleHasPlayedGet = moduleHasPlayed.get();
                    }
                if((dirtyFlags & 0x26L) != 0) {
                    // Example: hasPlayed true sets 0x80 and makes the right-hand text VISIBLE;
                    // false, or no module, gives GONE.
                    if(moduleHasPlayedGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read module.hasPlayed.get() ? View.VISIBLE : View.GONE
                    moduleHasPlayedViewVISIBLEViewGONE = ((moduleHasPlayedGet) ? (View.VISIBLE) : (View.GONE));
            }
            // Play status comes from a plain getter, not an observable; it is re-read only when
            // 0x10 (module property 149), 0x4 or 0x20 is set.
            if ((dirtyFlags & 0x34L) != 0) {
                    int modulePlayStatus = 0;

                    if (Module != null) {
                        // read module.playStatus
                        modulePlayStatus = Module.getPlayStatus();
                    }


                    // read module.playStatus == 1
                    boolean modulePlayStatusResult = (modulePlayStatus) == (1);
                // Example: playStatus 1 picks role_change_to_through; 0, any other value, or a
                // null module picks role_change_to_original.
                if((dirtyFlags & 0x34L) != 0) {
                    if(modulePlayStatusResult) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read module.playStatus == 1 ? @string/role_change_to_through : @string/role_change_to_original
                    moduleChangeToThroughModuleChangeToOriginalString = topBarRightDes.getResources().getString((modulePlayStatusResult) ? (R.string.role_change_to_through) : (R.string.role_change_to_original));
            }
            if ((dirtyFlags & 0x2dL) != 0) {

                    if (Module != null) {
                        // read module.viewStyle
                        moduleViewStyle = Module.viewStyle;
                    }


                    if (moduleViewStyle != null) {
                        // read module.viewStyle.resultStatus
                        moduleViewStyleResultStatus = moduleViewStyle.resultStatus;
                        // read module.viewStyle.loadStatus
                        moduleViewStyleLoadStatus = moduleViewStyle.loadStatus;
                    }
                    // Both status observables are registered on slots 0 and 3 each time this block
                    // runs, so their changes bring only the 0x2d views back here.
                    updateRegistration(0, moduleViewStyleResultStatus);
                    updateRegistration(3, moduleViewStyleLoadStatus);

                    // A missing view style or status leaves the value at 0, which counts as
                    // loadStatus 0 below.
                    if (moduleViewStyleResultStatus != null) {
                        // read module.viewStyle.resultStatus.get()
                        moduleViewStyleResultStatusGet = moduleViewStyleResultStatus.get();
                    }
                    if (moduleViewStyleLoadStatus != null) {
                        // read module.viewStyle.loadStatus.get()
                        moduleViewStyleLoadStatusGet = moduleViewStyleLoadStatus.get();
                    }


                    // read module.viewStyle.loadStatus.get() == 0
                    moduleViewStyleLoadStatusEmpty = (moduleViewStyleLoadStatusGet) == (0);
                if((dirtyFlags & 0x2dL) != 0) {
                    // 0x800 records loadStatus == 0 and is the only branch bit read later, to
                    // decide whether resultStatus is compared at all.
                    if(moduleViewStyleLoadStatusEmpty) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }

                // Outside the 0x3f block, but 0x800 is only set when a 0x2d bit was present, so
                // this comparison runs only alongside those refreshes.
                if ((dirtyFlags & 0x800L) != 0) {


                        // read module.viewStyle.resultStatus.get() == 1
                        moduleViewStyleResultStatusShowExplain = (moduleViewStyleResultStatusGet) == (1);
                }


                // Example: loadStatus 0 with resultStatus 1 gives VISIBLE; loadStatus 0 with
                // resultStatus 2 gives GONE; loadStatus 1 gives GONE whatever resultStatus is.
                if ((dirtyFlags & 0x2dL) != 0) {


                        // explain is shown only when loading is done and the result status is 1
                        moduleViewStyleLoadStatusEmptyShowExplain = ((moduleViewStyleLoadStatusEmpty) ? (moduleViewStyleResultStatusShowExplain) : (false));
                    if((dirtyFlags & 0x2dL) != 0) {
                        if(moduleViewStyleLoadStatusEmptyShowExplain) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }


                        moduleShowExplainViewVISIBLEViewGONE = ((moduleViewStyleLoadStatusEmptyShowExplain) ? (View.VISIBLE) : (View.GONE));
                }


        // Each view update below uses the same mask as the block that computed its value, so the
        // locals it reads have been filled whenever it runs.
        if ((dirtyFlags & 0x24L) != 0) {

            this.topBarBack.setOnClickListener(moduleOnClickFinishAndroidViewViewOnClickListener);
            this.topBarRightDes.setOnClickListener(moduleOnClickToSwitchAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            this.topBarRightDes.setVisibility(moduleHasPlayedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2dL) != 0) {

            this.llExplainGroup.setVisibility(moduleShowExplainViewVISIBLEViewGONE);
            // The list and the state switcher receive the same load and result codes, leaving
            // BindingAdapterUtil to choose what each shows.
            BindingAdapterUtil.setCommonStateSwitcher(this.rvRole, moduleViewStyleLoadStatusGet, moduleViewStyleResultStatusGet);
            BindingAdapterUtil.setCommonStateSwitcher(this.stateSwitcher, moduleViewStyleLoadStatusGet, moduleViewStyleResultStatusGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.topBarRightDes, moduleChangeToThroughModuleChangeToOriginalString);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        private RoleListInBookModule value;

        /**
         * Returns null for a null module so no listener is attached; executeBindings only calls
         * this with a non-null module.
         */
        public OnClickListenerImpl setValue(RoleListInBookModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the module's finish handler; value is whichever module
            // the last bind set.
            this.value.onClickFinish(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private RoleListInBookModule value;

        public OnClickListenerImpl1 setValue(RoleListInBookModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Same pattern as OnClickListenerImpl, routing the click to onClickToSwitch on the
            // last bound module.
            this.value.onClickToSwitch(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
