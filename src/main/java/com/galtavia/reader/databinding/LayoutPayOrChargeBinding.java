/*
 * Binds a purchase-or-recharge window layout: a root PurchaseReChargeWindow holding three plain
 * views and two included child bindings, one for paying and one for charging. A PurchaseInfoModel
 * passed to setInfo or setVariable is observed, and changes to it or to either child set bits in
 * mDirtyFlags. executeBindings later reads and clears those bits to decide what to refresh. The
 * model sets the window's theme type and one shared back-click listener on the left, center and
 * right views, and both children are then executed in turn.
 */
package com.galtavia.reader.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.PurchaseInfoModel;
import com.galtavia.reader.ui.widget.book.PurchaseReChargeWindow;

public class LayoutPayOrChargeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final View centerView;
    @Nullable
    public final LayoutChargeViewInBookBinding chargeView;
    @NonNull
    public final View leftView;
    @Nullable
    public final LayoutPayViewBinding payView;
    @NonNull
    public final View rightView;
    @NonNull
    private final PurchaseReChargeWindow rechargeWindow;
    @Nullable
    private PurchaseInfoModel mInfo;
    private OnClickListenerImpl mInfoOnBackViewClickAndroidViewViewOnClickListener;
    private long mDirtyFlags;

    static {
        // Six binding slots in all; the two included layouts hang under slot 0, the root window,
        // and take slots 4 and 5, which the constructor casts to the pay and charge child
        // bindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"layout_pay_view", "layout_charge_view_in_book"}, new int[]{4, 5}, new int[]{R.layout.layout_pay_view, R.layout.layout_charge_view_in_book});
        sViewsWithIds = null;
    }

    public LayoutPayOrChargeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observable slots are reserved, and onFieldChange reads slot 0 as the charge view,
        // 1 as the info model and 2 as the pay view.
        super(bindingComponent, root, 3);
        // Starts with every bit set; invalidateAll at the end of the constructor then replaces
        // this with the full-refresh bit 16.
        this.mDirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.centerView = (View) bindings[2];
        this.centerView.setTag(null);
        this.chargeView = (LayoutChargeViewInBookBinding) bindings[5];
        // Marks the include as contained in this binding, so a rebind it requests is routed
        // through this one.
        setContainedBinding(this.chargeView);
        this.leftView = (View) bindings[1];
        this.leftView.setTag(null);
        this.rechargeWindow = (PurchaseReChargeWindow) bindings[0];
        this.rechargeWindow.setTag(null);
        this.payView = (LayoutPayViewBinding) bindings[4];
        setContainedBinding(this.payView);
        this.rightView = (View) bindings[3];
        this.rightView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is the full-refresh bit: both masks used in executeBindings, 26 and 18,
            // contain it, so the theme and listeners are reapplied. The children keep their own
            // flags, so each is invalidated separately.
            this.mDirtyFlags = 16;
        }
        this.payView.invalidateAll();
        this.chargeView.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or either child has pending bindings;
     * its own flags are checked first, under the lock.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.payView.hasPendingBindings()) {
            return true;
        }
        if (this.chargeView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 104 is handled, and it is routed to setInfo; any other id returns false so
     * the caller knows it was not consumed.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (104 == variableId) {
            setInfo((PurchaseInfoModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setInfo(@Nullable PurchaseInfoModel Info) {
        // Moves observation in slot 1 from the previous model to this one, or drops it for null,
        // so later field changes of the new model reach onFieldChange.
        updateRegistration(1, Info);
        this.mInfo = Info;
        synchronized (this) {
            // Bit 2 marks the model as replaced; masks 26 and 18 both contain it, so the next pass
            // refreshes both the theme and the back-click listener.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(104);
        super.requestRebind();
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.payView.setLifecycleOwner(lifecycleOwner);
        this.chargeView.setLifecycleOwner(lifecycleOwner);
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeChargeView((LayoutChargeViewInBookBinding) object, fieldId);
            case 1:
                return onChangeInfo((PurchaseInfoModel) object, fieldId);
            case 2:
                return onChangePayView((LayoutPayViewBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeChargeView(LayoutChargeViewInBookBinding binding, int fieldId) {
        // Only field id 0 counts; setting the bit and returning true makes the base class request
        // a rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeInfo(PurchaseInfoModel Info, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 213) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangePayView(LayoutPayViewBinding binding, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        int themeType = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so bits set while this pass runs are
            // kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        PurchaseInfoModel Info = this.mInfo;
        OnClickListenerImpl backClickListener = null;
        // Example: after setInfo the flags hold 2, and both 26 & 2 and 18 & 2 are nonzero, so the
        // theme is read and the listener rebuilt. A null model leaves themeType at 0.
        if ((26 & dirtyFlags) != 0) {
            if (Info != null) {
                themeType = Info.getThemeType();
            }
            if ((18 & dirtyFlags) != 0 && Info != null) {
                OnClickListenerImpl cachedListener;
                // One listener object is created lazily and then reused; each pass only repoints
                // it at the current model.
                if (this.mInfoOnBackViewClickAndroidViewViewOnClickListener == null) {
                    cachedListener = new OnClickListenerImpl();
                    this.mInfoOnBackViewClickAndroidViewViewOnClickListener = cachedListener;
                } else {
                    cachedListener = this.mInfoOnBackViewClickAndroidViewViewOnClickListener;
                }
                backClickListener = cachedListener.setValue(Info);
            }
        }
        if ((18 & dirtyFlags) != 0) {
            // With a null model backClickListener stays null, which removes the click handler from
            // all three views.
            this.centerView.setOnClickListener(backClickListener);
            this.leftView.setOnClickListener(backClickListener);
            this.rightView.setOnClickListener(backClickListener);
        }
        if ((dirtyFlags & 26) != 0) {
            this.rechargeWindow.setThemeType(themeType);
        }
        // The children are executed on every pass, whatever this binding's own flags, so their
        // pending changes are applied here.
        ViewDataBinding.executeBindingsOn(this.payView);
        ViewDataBinding.executeBindingsOn(this.chargeView);
    }

    /**
     * Forwards a click to the model's onBackViewClick; setValue returns null for a null model, so
     * no listener gets installed in that case.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private PurchaseInfoModel value;

        public OnClickListenerImpl setValue(PurchaseInfoModel value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View view) {
            this.value.onBackViewClick(view);
        }
    }
}
