/*
 * Connects the avatar-source popup's three rows to click handlers on an IconEditViewModel. The
 * rows carry no ids (sViewsWithIds is null), so mapBindings finds them by their binding tags.
 * setVm stores the model, marks flag 0x1 and asks for a rebind. executeBindings then wraps the
 * model in three cached listener objects, one per handler, and installs them on the camera, photo
 * and cancel rows. With a null model every listener is null, which removes the click handlers.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.IconEditViewModel;

/**
 * Binds the avatar source popup to an IconEditViewModel: camera, photo library and cancel each call
 * the model's handler.
 */
public class PopupwindowIconEditBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final TextView camera;
    @NonNull
    public final TextView cancel;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView photo;
    // variables
    @Nullable
    private IconEditViewModel mVm;
    // values
    // listeners
    private OnClickListenerImpl mVmOnCameraAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mVmOnGalleryAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mVmOnCancelAndroidViewViewOnClickListener;

    public PopupwindowIconEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root; the three rows are bound views tagged binding_1 to binding_3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Each bound view's binding tag is cleared once it has been read into its field.
        this.camera = (TextView) bindings[1];
        this.camera.setTag(null);
        this.cancel = (TextView) bindings[3];
        this.cancel.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.photo = (TextView) bindings[2];
        this.photo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets flag 1 (0x2), the whole-layout flag, and not the vm flag, but
                // executeBindings tests mask 0x3, so either bit makes it rebuild the listeners.
                mDirtyFlags = 0x2L;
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
        // 251 is the id of "vm" in the mapper's variable table.
        if (251 == variableId) {
            setVm((IconEditViewModel) variable);
        }
        else {
            // Any other id reports false, so the caller knows the variable does not belong to this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable IconEditViewModel Vm) {
        // Only the flag update is guarded by the lock; the model reference is written before it.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that property 251 (vm) changed; requestRebind then
        // schedules executeBindings to install the new listeners.
        notifyPropertyChanged(251);
        super.requestRebind();
    }
    @Nullable
    public IconEditViewModel getVm() {
        return mVm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock, so a setVm arriving during this pass
            // sets fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener vmOnCameraAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnGalleryAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnCancelAndroidViewViewOnClickListener = null;
        // The model is read once into a local, so all three listeners in this pass refer to the
        // same instance.
        IconEditViewModel vm = mVm;

        // Mask 0x3 covers both the vm flag and the invalidate flag. For example, after only setVm
        // the flags are 0x1, and 0x1 & 0x3 = 0x1, so listeners are rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {
                // When vm is null the three locals stay null, and the setOnClickListener calls
                // below clear any earlier handlers.
                if (vm != null) {
                    // vm::onCamera
                    vmOnCameraAndroidViewViewOnClickListener = (((mVmOnCameraAndroidViewViewOnClickListener == null) ? (mVmOnCameraAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnCameraAndroidViewViewOnClickListener).setValue(vm));
                    // vm::onGallery
                    vmOnGalleryAndroidViewViewOnClickListener = (((mVmOnGalleryAndroidViewViewOnClickListener == null) ? (mVmOnGalleryAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmOnGalleryAndroidViewViewOnClickListener).setValue(vm));
                    // vm::onCancel
                    vmOnCancelAndroidViewViewOnClickListener = (((mVmOnCancelAndroidViewViewOnClickListener == null) ? (mVmOnCancelAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mVmOnCancelAndroidViewViewOnClickListener).setValue(vm));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.camera.setOnClickListener(vmOnCameraAndroidViewViewOnClickListener);
            // The cancel row gets the onCancel listener and the photo row the onGallery listener.
            this.cancel.setOnClickListener(vmOnCancelAndroidViewViewOnClickListener);
            this.photo.setOnClickListener(vmOnGalleryAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that onClick forwards to; it is replaced each time setValue runs.
         */
        private IconEditViewModel value;
        /**
         * Returns itself, or null for a null model, so the caller's single expression both reuses
         * the cached instance and yields no listener when there is no model. Because the instance
         * is reused, a view already holding it calls whichever model was set last.
         */
        public OnClickListenerImpl setValue(IconEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the camera handler of the last model passed to
            // setValue.
            this.value.onCamera(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but forwards to onGallery; it is installed on the photo
     * row.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private IconEditViewModel value;
        public OnClickListenerImpl1 setValue(IconEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onGallery(arg0);
        }
    }
    /**
     * Same pattern, forwarding to onCancel; it is installed on the cancel row.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private IconEditViewModel value;
        public OnClickListenerImpl2 setValue(IconEditViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancel(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
