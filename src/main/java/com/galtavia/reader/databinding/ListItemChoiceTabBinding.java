/*
 * Binds three tab rows in a list item to click handlers on a ChoiceViewModule; no text or image is
 * bound. The module arrives through setModule or setVariable, which stores it, registers for its
 * change events and marks bit 0x1. invalidateAll marks 0x2. executeBindings then points three
 * listener instances at the module and installs them on the rows. Each listener class forwards a
 * click to a different method of the module. Only a whole-object change notification (field id 0)
 * leads to a rebind; any other field change of the module is ignored.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.galtavia.reader.ui.viewmodel.choice.ChoiceViewModule;

public class ListItemChoiceTabBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS =
            null;

    @NonNull
    public final LinearLayout actRoleLl;
    @NonNull
    public final LinearLayout leaderBoardLl;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout updateFlowLl;
    @Nullable
    private ChoiceViewModule module;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x2. It is
     * read and written only under this object's lock.
     */
    private long dirtyFlags = -1L;
    /**
     * One listener field per module method, each created on the first bind with a module and then
     * reused on later passes.
     */
    private OnClickListenerImpl moduleBtnFreeClickListener;
    private OnClickListenerImpl1 moduleBtnRankClickListener;
    private OnClickListenerImpl2 moduleBtnTroughClickListener;

    public ListItemChoiceTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Four slots: the root at 0, then leaderBoardLl, updateFlowLl and actRoleLl at 1, 2 and 3.
        // Each has its binding tag cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS);
        this.actRoleLl = ((LinearLayout) bindings[3]);
        this.actRoleLl.setTag(null);
        this.leaderBoardLl = ((LinearLayout) bindings[1]);
        this.leaderBoardLl.setTag(null);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.updateFlowLl = ((LinearLayout) bindings[2]);
        this.updateFlowLl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The refresh bit is 0x2 here because this layout has only one other bit, 0x1 for the
            // module. Either bit passes the 0x3 mask in executeBindings.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any variable id other than the module's, so the caller can tell the
        // variable was not taken.
        boolean variableSet = true;
        // 139: module variable id
        if (139 == variableId) {
            setModule((ChoiceViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable ChoiceViewModule module) {
        // Slot 0 is the only observed slot, which matches the count of 1 passed to the superclass.
        // A new module replaces the registration on the old one.
        updateRegistration(0, module);
        this.module = module;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModule((ChoiceViewModule) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 sets a bit. A field-level notification from the module returns false and
     * leaves the rows untouched, since no row shows any field.
     */
    private boolean onChangeModule(ChoiceViewModule Module, int fieldId) {
        // 0: whole object changed
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Snapshots and clears under the lock, so a notification that arrives during the pass
            // sets bits for another pass.
            this.dirtyFlags = 0;
        }
        ChoiceViewModule Module = this.module;
        OnClickListenerImpl androidXDatabindingModuleBtnFreeClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 androidXDatabindingModuleBtnRankClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 androidXDatabindingModuleBtnTroughClickAndroidViewViewOnClickListener = null;

        // Both 0x1 and 0x2 lead here, so a module swap and a full refresh do the same work.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null module all three listener values stay null, and every row loses its
                // click handler in the step below.
                if (Module != null) {
                    // read Module::btnFreeClick
                    androidXDatabindingModuleBtnFreeClickAndroidViewViewOnClickListener = (moduleBtnFreeClickListener == null) ? (moduleBtnFreeClickListener = new OnClickListenerImpl()) : moduleBtnFreeClickListener;
                    androidXDatabindingModuleBtnFreeClickAndroidViewViewOnClickListener = androidXDatabindingModuleBtnFreeClickAndroidViewViewOnClickListener.setValue(Module);
                    // read Module::btnRankClick
                    androidXDatabindingModuleBtnRankClickAndroidViewViewOnClickListener = (moduleBtnRankClickListener == null) ? (moduleBtnRankClickListener = new OnClickListenerImpl1()) : moduleBtnRankClickListener;
                    androidXDatabindingModuleBtnRankClickAndroidViewViewOnClickListener = androidXDatabindingModuleBtnRankClickAndroidViewViewOnClickListener.setValue(Module);
                    // read Module::btnTroughClick
                    androidXDatabindingModuleBtnTroughClickAndroidViewViewOnClickListener = (moduleBtnTroughClickListener == null) ? (moduleBtnTroughClickListener = new OnClickListenerImpl2()) : moduleBtnTroughClickListener;
                    androidXDatabindingModuleBtnTroughClickAndroidViewViewOnClickListener = androidXDatabindingModuleBtnTroughClickAndroidViewViewOnClickListener.setValue(Module);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // All three rows share the single 0x3 mask, so they are always set together. The
            // pairing of rows to handlers is decided by these three calls and not by the listener
            // classes.
            this.actRoleLl.setOnClickListener(androidXDatabindingModuleBtnTroughClickAndroidViewViewOnClickListener);
            this.leaderBoardLl.setOnClickListener(androidXDatabindingModuleBtnRankClickAndroidViewViewOnClickListener);
            this.updateFlowLl.setOnClickListener(androidXDatabindingModuleBtnFreeClickAndroidViewViewOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ChoiceViewModule value;

        public OnClickListenerImpl setValue(ChoiceViewModule value) {
            this.value = value;
            // A null return for a null module means the row gets no listener. Any listener that is
            // installed therefore always holds a non-null module.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked row view to the module set at the last rebind.
            this.value.btnFreeClick(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private ChoiceViewModule value;

        public OnClickListenerImpl1 setValue(ChoiceViewModule value) {
            this.value = value;
            // Same null rule as in the first listener class: no module means no listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked row view to the module from the last rebind.
            this.value.btnRankClick(arg0);
        }
    }

    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private ChoiceViewModule value;

        public OnClickListenerImpl2 setValue(ChoiceViewModule value) {
            this.value = value;
            // Same null rule: the row is left without a listener when there is no module.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked row view to the module from the last rebind.
            this.value.btnTroughClick(arg0);
        }
    }
}
