/*
 * Binds one list-item layout whose root ConstraintLayout, when clicked, calls startReadBook on the
 * bound CollectItemViewModule with the clicked view. setViewModule stores the model, registers it
 * for change callbacks in observed slot 0 and sets dirty bit 1, while invalidateAll sets bit 2.
 * executeBindings takes and clears the dirty flags under the object lock and, if either bit is
 * set, installs or removes a reusable click listener on the root.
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

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.choice.CollectItemViewModule;

public class ListItemChoiceTransCollectBookBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the background image is found by view id, at index 1 of the mapBindings array; no
     * layouts are included.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.collect_book_image_bg, 1);
    }

    @NonNull
    public final ImageView collectBookImageBg;
    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private CollectItemViewModule mViewModule;
    private OnClickListenerImpl mViewModuleStartReadBookAndroidViewViewOnClickListener;
    /**
     * Bit 1 means the view module changed and bit 2 (value 2) a full invalidation; the initial -1
     * is replaced by 2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ListItemChoiceTransCollectBookBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves a single observed slot, the slot 0 that setViewModule registers the model
        // in.
        super(bindingComponent, root, 1);
        // Index 0 of the two-entry array is the root, index 1 the image view located through
        // sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.collectBookImageBg = (ImageView) bindings[1];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so any earlier bits are replaced by the full-invalidation
            // bit.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 249 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (249 == variableId) {
            this.setViewModule((CollectItemViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModule(@Nullable CollectItemViewModule ViewModule) {
        // Slot 0 now follows the new model, so its change callbacks arrive in onFieldChange with
        // localFieldId 0.
        this.updateRegistration(0, ViewModule);
        this.mViewModule = ViewModule;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(249);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeViewModule((CollectItemViewModule) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModule(CollectItemViewModule ViewModule, int fieldId) {
        switch (fieldId) {
            // Field id 0 means the whole object signalled a change, so the click binding is
            // redone; other property ids are ignored.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a change made during binding
            // sets fresh bits and schedules another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        OnClickListenerImpl ViewModuleStartReadBookAndroidViewViewOnClickListener = null;
        CollectItemViewModule ViewModule = this.mViewModule;

        // Mask 3 covers bit 1 and bit 2, so either a new view module or invalidateAll refreshes
        // the listener.
        long lintFlags = dirtyFlags & 3L;
        if (lintFlags != 0L && ViewModule != null) {
            // 绑定事件
            if (this.mViewModuleStartReadBookAndroidViewViewOnClickListener == null) {
                ViewModuleStartReadBookAndroidViewViewOnClickListener = new OnClickListenerImpl();
                this.mViewModuleStartReadBookAndroidViewViewOnClickListener = ViewModuleStartReadBookAndroidViewViewOnClickListener;
            } else {
                ViewModuleStartReadBookAndroidViewViewOnClickListener =
                        this.mViewModuleStartReadBookAndroidViewViewOnClickListener;
            }
            ViewModuleStartReadBookAndroidViewViewOnClickListener =
                    ViewModuleStartReadBookAndroidViewViewOnClickListener.setValue(ViewModule);
        }
        // With a null view module the local listener stays null, so the root's click listener is
        // removed.
        if (lintFlags != 0L) {
            this.mboundView0.setOnClickListener(ViewModuleStartReadBookAndroidViewViewOnClickListener);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {

        private CollectItemViewModule value;

        /**
         * Returns null for a null model so the caller installs no listener; otherwise the same
         * instance is reused across rebinds.
         */
        public OnClickListenerImpl setValue(CollectItemViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.startReadBook(v);
        }
    }
}
