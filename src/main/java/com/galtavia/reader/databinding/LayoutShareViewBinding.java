/*
 * Binds a share panel's four share icons and its cancel text to a ShareViewModule, so each tap
 * calls one module method. setSharemodule stores the module and sets dirty bit 0, and
 * invalidateAll sets bit 1. executeBindings snapshots and clears those flags under the instance
 * lock; when either bit is set, it re-points lazily created listener holders at the module and
 * attaches them to the views. Only click listeners are bound here, with no text, images or
 * visibility.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.ShareViewModule;

public class LayoutShareViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the shareWxTv id to slot 6 so mapBindings finds it by id. Its tag is never cleared
     * because it was never used as a binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final TextView cancel;
    /**
     * Nonzero means a rebind is pending. Bit 0 marks a new module and bit 1 a full invalidation,
     * and it is accessed only under synchronized(this).
     */
    private long mDirtyFlags;
    /**
     * Each holder is created on the first pass with a non-null module and then reused, with only
     * its module reference updated.
     */
    private OnClickListenerImpl mCancelListener;
    @Nullable
    private ShareViewModule mSharemodule;
    private OnClickListenerImpl1 mQqListener;
    private OnClickListenerImpl2 mWbListener;
    private OnClickListenerImpl4 mWxListener;
    private OnClickListenerImpl3 mWxCircleListener;
    @NonNull
    private final ConstraintLayout rootLayout;
    public final ImageView shareCircle;
    public final ImageView shareWb;
    public final TextView shareWxTv;
    public final ImageView shareqq;
    public final ImageView sharewx;

    /**
     * Forwards to shareBpToWx. It is attached to sharewx.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        private ShareViewModule value;

        /**
         * Returns null for a null module, which removes the view's click listener rather than
         * leaving one that would fail on click.
         */
        public OnClickListenerImpl4 setValue(ShareViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareBpToWx(arg0);
        }
    }

    /**
     * Forwards to shareBpToWxCircle. It is attached to shareCircle.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private ShareViewModule value;

        public OnClickListenerImpl3 setValue(ShareViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareBpToWxCircle(arg0);
        }
    }

    /**
     * Forwards to shareBpToWb. It is attached to shareWb.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private ShareViewModule value;

        public OnClickListenerImpl2 setValue(ShareViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareBpToWb(arg0);
        }
    }

    /**
     * Forwards to shareBpToQQ. It is attached to shareqq.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private ShareViewModule value;

        public OnClickListenerImpl1 setValue(ShareViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.shareBpToQQ(arg0);
        }
    }

    /**
     * Forwards to the module's cancel method. It is attached to the cancel text.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ShareViewModule value;

        public OnClickListenerImpl setValue(ShareViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.cancel(arg0);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.shareWxTv, 6);
    }

    public LayoutShareViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Fills 7 slots, with slot 0 as the root layout, slots 1 to 5 as tagged views and slot 6
        // as shareWxTv found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cancel = (TextView) bindings[5];
        this.cancel.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shareCircle = (ImageView) bindings[2];
        this.shareCircle.setTag(null);
        this.shareWb = (ImageView) bindings[3];
        this.shareWb.setTag(null);
        this.shareWxTv = (TextView) bindings[6];
        this.shareqq = (ImageView) bindings[4];
        this.shareqq.setTag(null);
        this.sharewx = (ImageView) bindings[1];
        this.sharewx.setTag(null);
        setRootTag(root);
        // Schedules the first pass. Until a module is set, every view gets a null listener.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with bit 1, which is enough to pass the (dirtyFlags & 3)
            // test and rebind everything.
            this.mDirtyFlags = 2;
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 181 is handled. Other ids return false, and a wrongly typed object for 181
        // throws ClassCastException at the cast.
        if (181 == variableId) {
            setSharemodule((ShareViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Marks the binding dirty and rebinds unconditionally, including for null or a module that is
     * already set.
     */
    public void setSharemodule(@Nullable ShareViewModule Sharemodule) {
        this.mSharemodule = Sharemodule;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(181);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Takes the flags and resets them atomically, so a module set mid-pass triggers another
        // pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ShareViewModule sharemodule = this.mSharemodule;
        OnClickListenerImpl menuAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 menuAndroidViewViewOnClickListener1 = null;
        OnClickListenerImpl2 menuAndroidViewViewOnClickListener2 = null;
        OnClickListenerImpl3 menuAndroidViewViewOnClickListener3 = null;
        OnClickListenerImpl4 menuAndroidViewViewOnClickListener4 = null;
        if ((dirtyFlags & 3) != 0) {
            // With a null module all five listener locals stay null and the views lose their
            // listeners below.
            if (sharemodule != null) {
                if (this.mCancelListener == null) {
                    this.mCancelListener = new OnClickListenerImpl();
                }
                menuAndroidViewViewOnClickListener = this.mCancelListener.setValue(sharemodule);
                if (this.mQqListener == null) {
                    this.mQqListener = new OnClickListenerImpl1();
                }
                menuAndroidViewViewOnClickListener1 = this.mQqListener.setValue(sharemodule);
                if (this.mWbListener == null) {
                    this.mWbListener = new OnClickListenerImpl2();
                }
                menuAndroidViewViewOnClickListener2 = this.mWbListener.setValue(sharemodule);
                if (this.mWxCircleListener == null) {
                    this.mWxCircleListener = new OnClickListenerImpl3();
                }
                menuAndroidViewViewOnClickListener3 = this.mWxCircleListener.setValue(sharemodule);
                if (this.mWxListener == null) {
                    this.mWxListener = new OnClickListenerImpl4();
                }
                menuAndroidViewViewOnClickListener4 = this.mWxListener.setValue(sharemodule);
            }
            if ((dirtyFlags & 3) != 0) {
                this.cancel.setOnClickListener(menuAndroidViewViewOnClickListener);
                this.shareCircle.setOnClickListener(menuAndroidViewViewOnClickListener3);
                this.shareWb.setOnClickListener(menuAndroidViewViewOnClickListener2);
                this.shareqq.setOnClickListener(menuAndroidViewViewOnClickListener1);
                this.sharewx.setOnClickListener(menuAndroidViewViewOnClickListener4);
            }
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
