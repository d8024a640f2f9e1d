/*
 * Binds a list item to a ChoiceHomeStyle4ItemModule, filling a title text and a "more" button. The
 * module reaches the binding through setModule or setVariable. setModule registers for the
 * module's change events, marks bits in dirtyFlags and requests a rebind. executeBindings later
 * takes those bits and writes the title and the button's click listener into the views. Bit 0x1
 * means the module object changed, 0x2 means only its title changed, and 0x4 is the full-refresh
 * bit set by invalidateAll. The recycler view is exposed to callers but never bound here.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.netease.exposurestatis.view.ExposureFrameLayout;
import com.netease.exposurestatis.view.ExposureRecyclerView;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle4ItemModule;

public class ListItemChoiceHomeS4Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS =
            new SparseIntArray();

    static {
        // The recycler view is looked up by its resource id rather than by a binding tag, and it
        // lands in slot 3 of the array that mapBindings builds.
        VIEWS_WITH_IDS.put(R.id.recycler_view, 3);
    }

    @NonNull
    public final TextView btnMore;
    @NonNull
    public final ExposureRecyclerView recyclerView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final ExposureFrameLayout rootLayout;
    @Nullable
    private ChoiceHomeStyle4ItemModule module;
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to the refresh
     * bit. It is touched only under this object's lock, because change callbacks and the rebind
     * pass may run on different threads.
     */
    private long dirtyFlags = -1L;
    /**
     * Created on the first bind with a module and reused on every later pass, only repointed at
     * the current module.
     */
    private OnClickListenerImpl moduleGotoListListener;

    public ListItemChoiceHomeS4Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // The count of 4 covers slots 0 to 3. The views found by binding tag have their tags
        // cleared below; recyclerView was found by id, so it has no tag to clear.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS);
        this.btnMore = ((TextView) bindings[2]);
        this.btnMore.setTag(null);
        this.rootLayout = ((ExposureFrameLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.recyclerView = ((ExposureRecyclerView) bindings[3]);
        this.tvTitle = ((TextView) bindings[1]);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so only 0x4 remains. Both masks in executeBindings (0x7 and
            // 0x5) include 0x4, so the next pass rebinds every view.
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
        boolean variableSet = true;
        // 139: module variable id
        if (139 == variableId) {
            setModule((ChoiceHomeStyle4ItemModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable ChoiceHomeStyle4ItemModule module) {
        // Slot 0 is the only observed slot, which matches the count of 1 passed to the superclass.
        // Registering a new module drops the listener on the previous one.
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
                return onChangeModule((ChoiceHomeStyle4ItemModule) object, fieldId);
        }
        return false;
    }

    /**
     * Any field id other than 0 or 220 returns false and sets no bit, so the views ignore that
     * change.
     */
    private boolean onChangeModule(ChoiceHomeStyle4ItemModule Module, int fieldId) {
        // 0: whole object changed, 220: title
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 220) {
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
            // Snapshots and clears the bits under the lock. A change that arrives during this pass
            // then sets fresh bits for another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String androidXDatabindingModuleTitle = null;
        ChoiceHomeStyle4ItemModule Module = this.module;
        OnClickListenerImpl androidXDatabindingModuleOnGotoListListenerAndroidViewViewOnClickListener = null;

        // The title depends on a module swap (0x1), a title change (0x2) or a full refresh (0x4).
        // With a null module the title stays null and the text view is cleared.
        if ((dirtyFlags & 0x7L) != 0) {



                if (Module != null) {
                    // read Module.title
                    androidXDatabindingModuleTitle = Module.getTitle();
                }
        }
        // The listener depends only on the module object, so a title-only change skips it. For
        // example, fieldId 220 sets 0x2, 0x2 & 0x5 is 0, and btnMore keeps its current listener.
        if ((dirtyFlags & 0x5L) != 0) {



                if (Module != null) {
                    // read Module::gotoList
                    androidXDatabindingModuleOnGotoListListenerAndroidViewViewOnClickListener = (moduleGotoListListener == null) ? (moduleGotoListListener = new OnClickListenerImpl()) : moduleGotoListListener;
                    // Module is non-null here, so setValue hands back the same listener instance,
                    // now aimed at this module.
                    androidXDatabindingModuleOnGotoListListenerAndroidViewViewOnClickListener = androidXDatabindingModuleOnGotoListListenerAndroidViewViewOnClickListener.setValue(Module);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null module the value stays null and btnMore loses its click handler.
            this.btnMore.setOnClickListener(androidXDatabindingModuleOnGotoListListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, androidXDatabindingModuleTitle);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ChoiceHomeStyle4ItemModule value;
        public OnClickListenerImpl setValue(ChoiceHomeStyle4ItemModule value) {
            this.value = value;
            // Returning null for a null module means the view gets no listener at all, rather than
            // one that would call through a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to gotoList on the module set at the last rebind.
            this.value.gotoList(arg0); 
        }
    }
}
