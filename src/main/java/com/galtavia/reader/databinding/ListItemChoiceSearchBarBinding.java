/*
 * Binds a search bar list item to a ChoiceViewModule. The container opens search when clicked, and
 * the text view shows the module's search key, or a hint string from resources when the key is
 * empty. The module arrives through setModule or setVariable, which registers for its changes and
 * marks bit 0x1. onChangeModule marks 0x2 when only the search key changes, and invalidateAll sets
 * 0x4. executeBindings recomputes the text on any of these bits. It rebuilds the click listener
 * only for a module swap or a full refresh.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceViewModule;

public class ListItemChoiceSearchBarBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS =
            null;

    @NonNull
    public final RelativeLayout choiceSearchContainerRl;
    @NonNull
    public final TextView choiceSearchEdit;
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private ChoiceViewModule module;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x4. It is
     * guarded by this object's lock.
     */
    private long dirtyFlags = -1L;
    /**
     * Created on the first bind with a module and reused afterwards, only repointed at the current
     * module.
     */
    private OnClickListenerImpl moduleGotoSearchListener;

    public ListItemChoiceSearchBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Three slots: the root at 0, the container at 1 and the text view at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS);
        this.choiceSearchContainerRl = ((RelativeLayout) bindings[1]);
        // Unlike its siblings, the container's tag is set to the string "sticky" after mapping
        // instead of being cleared.
        this.choiceSearchContainerRl.setTag("sticky");
        this.choiceSearchEdit = ((TextView) bindings[2]);
        this.choiceSearchEdit.setTag(null);
        this.rootLayout = ((FrameLayout) bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone matches both the 0x5 and 0x7 masks in executeBindings, so the first pass
            // sets both the listener and the text.
            dirtyFlags = 0x4L;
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
        // Any variable id other than the module's returns false and leaves the binding unchanged.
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
        // Local slot 0 is the only observed slot, which matches the count of 1 given to the
        // superclass. Passing a new module unregisters the previous one.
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
     * The search key has its own bit so that editing it refreshes the text without rebuilding the
     * click listener. Any other field id returns false.
     */
    private boolean onChangeModule(ChoiceViewModule Module, int fieldId) {
        // 0: whole object changed, 176: search key
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 176) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears under the lock, so a change that arrives during this pass
            // schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OnClickListenerImpl androidXDatabindingModuleOnGotoSearchListenerAndroidViewViewOnClickListener = null;
        ChoiceViewModule Module = this.module;
        java.lang.String androidXDatabindingModuleSearchKeyValue = null;
        java.lang.String androidXDatabindingModuleSearchKey = null;
        boolean androidXDatabindingModuleSearchKeyIsEmpty = false;

        if ((dirtyFlags & 0x7L) != 0) {


            // Skipped when only 0x2 is set, because the listener depends on the module object and
            // not on its key.
            if (((dirtyFlags & 0x5L) != 0) && (Module != null)) {
                // read Module::gotoSearch
                androidXDatabindingModuleOnGotoSearchListenerAndroidViewViewOnClickListener = (moduleGotoSearchListener == null) ? (moduleGotoSearchListener = new OnClickListenerImpl()) : moduleGotoSearchListener;
                androidXDatabindingModuleOnGotoSearchListenerAndroidViewViewOnClickListener = androidXDatabindingModuleOnGotoSearchListenerAndroidViewViewOnClickListener.setValue(Module);
            }
            // The key is read for every dirty bit. It stays null when there is no module, which
            // then leads to the hint text.
            if (Module != null) {
                // read Module.searchKey
                androidXDatabindingModuleSearchKey = Module.getSearchKey();
            }


            // read TextUtils.isEmpty(Module.searchKey)
            androidXDatabindingModuleSearchKeyIsEmpty = TextUtils.isEmpty(androidXDatabindingModuleSearchKey);
            if ((dirtyFlags & 0x7L) != 0) {
                if (androidXDatabindingModuleSearchKeyIsEmpty) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


                // read TextUtils.isEmpty(Module.searchKey) ? choiceSearchEdit.getResources().getString(R.string.search_bar_edit_hint) : Module.searchKey
                androidXDatabindingModuleSearchKeyValue = androidXDatabindingModuleSearchKeyIsEmpty ? choiceSearchEdit.getResources().getString(R.string.search_bar_edit_hint) : androidXDatabindingModuleSearchKey;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null module the listener is null and the container loses its click handler.
            this.choiceSearchContainerRl.setOnClickListener(androidXDatabindingModuleOnGotoSearchListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The text is the key or the hint. A null or "" key makes TextUtils.isEmpty true, so
            // the view shows R.string.search_bar_edit_hint. A key of "abc" is shown as it is.
            TextViewBindingAdapter.setText(this.choiceSearchEdit, androidXDatabindingModuleSearchKeyValue);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ChoiceViewModule value;

        public OnClickListenerImpl setValue(ChoiceViewModule value) {
            this.value = value;
            // Returning null for a null module means the container gets no listener rather than
            // one holding a null value.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked container view to gotoSearch on the module from the last
            // rebind.
            this.value.gotoSearch(arg0);
        }
    }
}
