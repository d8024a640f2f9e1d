/*
 * Binds a popup menu layout to a BookPopupModule. The share and play-role text views get click
 * listeners that forward to the module, and the play-role view and the view at binding index 2 are
 * shown or hidden together from the module's isPlayRoleHidden flag. Setting the module, or a
 * property change reported by it, sets bits in mDirtyFlags and requests a rebind. executeBindings
 * then takes a snapshot of those bits, clears them and updates only the views tied to the set
 * bits. Both listener objects are created once and then pointed at the current module on later
 * passes.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.book.BookPopupModule;

public class LayoutBookPopupMenuBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final TextView btnShare;
    public final TextView btnToBeHim;
    public final ImageView imgViewArrowDown;
    public final ImageView imgViewArrowUp;
    private final LinearLayout mboundView0;
    private final View mboundView2;
    private BookPopupModule mModule;
    private OnClickListenerImpl mModuleToPlayRoleAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModuleToShareTextAndroidViewViewOnClickListener;
    /**
     * Bit 1 means the module reference was replaced, bit 2 means the module reported field id 148,
     * and bit 4 means a full invalidate; every bit starts set until the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    /**
     * Click forwarder for the play-role view; a single instance is kept in a field and retargeted
     * on each rebind rather than allocated per pass.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private BookPopupModule value;

        /**
         * Returns null for a null module so the caller ends up installing no listener;
         * executeBindings calls it only after checking the module is non-null.
         */
        public OnClickListenerImpl setValue(BookPopupModule module) {
            this.value = module;
            if (module == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            // value is non-null whenever this instance is installed, because setValue hands back
            // null otherwise.
            this.value.toPlayRole(view);
        }
    }

    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private BookPopupModule value;

        public OnClickListenerImpl1 setValue(BookPopupModule module) {
            this.value = module;
            if (module == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.toShareText(view);
        }
    }

    static {
        // Maps the two arrow image views' resource ids to binding indexes 4 and 5 so they can be
        // located by id; they receive no bound values here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgView_arrow_up, 4);
        sViewsWithIds.put(R.id.imgView_arrow_down, 5);
    }

    public LayoutBookPopupMenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots; slot 0 is the one that setModule registers the
        // module in.
        super(bindingComponent, root, 1);
        // Six views are mapped; clearing the tags of the bound views afterwards removes the
        // binding tags once they have been resolved.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnShare = (TextView) bindings[1];
        this.btnShare.setTag(null);
        this.btnToBeHim = (TextView) bindings[3];
        this.btnToBeHim.setTag(null);
        this.imgViewArrowDown = (ImageView) bindings[5];
        this.imgViewArrowUp = (ImageView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to populate every bound view even before any module is
        // set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 4 alone falls inside both the 7 and 5 masks, so the
            // next pass redoes visibility and listeners.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Accepts only variable id 139 and returns false for any other, so a caller can tell the
     * variable is not part of this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (139 == variableId) {
            setModule((BookPopupModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModule(@Nullable BookPopupModule Module) {
        // Moves the observation in slot 0 to the new module, so property changes from the previous
        // module no longer reach onChangeModule.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModule((BookPopupModule) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Field id 0 counts as a change of every property and is treated like a new module (bit 1);
     * 148 sets bit 2, which reaches only the visibility update and not the listeners; any other id
     * is ignored and returns false.
     */
    private boolean onChangeModule(BookPopupModule Module, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 148) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        boolean playRoleHidden = false;
        int visibility = 0;
        OnClickListenerImpl onClickListenerImpl = null;
        OnClickListenerImpl1 onClickListenerImpl1 = null;
        // Copy and clear under the lock so that a change arriving during this pass sets fresh bits
        // for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        BookPopupModule Module = this.mModule;
        if ((7 & dirtyFlags) != 0) {
            if (Module != null) {
                // With no module playRoleHidden stays false, so both views keep visibility 0,
                // View.VISIBLE.
                playRoleHidden = Module.isPlayRoleHidden();
            }
            if ((7 & dirtyFlags) != 0) {
                if (playRoleHidden) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            // The play-role button and its divider are hidden together
            if (playRoleHidden) {
                // 8 is View.GONE, so the hidden views also give up their layout space.
                visibility = 8;
            }
        }
        // Listeners are rebuilt only when the module reference changed or everything was
        // invalidated, and only for a non-null module.
        if (!(0 == (5 & dirtyFlags) || Module == null)) {
            if (this.mModuleToPlayRoleAndroidViewViewOnClickListener == null) {
                onClickListenerImpl = new OnClickListenerImpl();
                this.mModuleToPlayRoleAndroidViewViewOnClickListener = onClickListenerImpl;
            } else {
                onClickListenerImpl = this.mModuleToPlayRoleAndroidViewViewOnClickListener;
            }
            onClickListenerImpl = onClickListenerImpl.setValue(Module);
            if (this.mModuleToShareTextAndroidViewViewOnClickListener == null) {
                onClickListenerImpl1 = new OnClickListenerImpl1();
                this.mModuleToShareTextAndroidViewViewOnClickListener = onClickListenerImpl1;
            } else {
                onClickListenerImpl1 = this.mModuleToShareTextAndroidViewViewOnClickListener;
            }
            onClickListenerImpl1 = onClickListenerImpl1.setValue(Module);
        }
        // Example: a field 148 notification leaves dirtyFlags at 2; 2 & 7 recomputes visibility
        // while 2 & 5 is 0, so the listeners stay as they are. With a null module both locals are
        // still null here, so the clicks are cleared.
        if ((5 & dirtyFlags) != 0) {
            this.btnShare.setOnClickListener(onClickListenerImpl1);
            this.btnToBeHim.setOnClickListener(onClickListenerImpl);
        }
        if ((dirtyFlags & 7) != 0) {
            this.btnToBeHim.setVisibility(visibility);
            this.mboundView2.setVisibility(visibility);
        }
    }
}
