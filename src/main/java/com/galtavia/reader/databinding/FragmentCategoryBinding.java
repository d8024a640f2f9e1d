/*
 * Binds a CategoryViewModule held in mViewModule to a category screen: a click listener on
 * conditonSelectView, and load and result status values on stateSwitcher and vpContent. The status
 * observables of viewModule.viewStyle sit in slots 0 and 1, while the module itself is not
 * registered. Only setViewModule or invalidateAll therefore changes which module is read. Changes
 * OR bits into mDirtyFlags and request a rebind, and executeBindings clears them and applies the
 * listener or the statuses depending on the bits.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.category.CategoryViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.NestingScrollRelativeLayout;
import com.galtavia.reader.ui.widget.category.CategoryLayout;
import com.galtavia.reader.ui.widget.category.ConditionSelectView;

public class FragmentCategoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * statusBarView and categoryLayout are found by id into slots 4 and 5; the other four views
     * come from tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar_view, 4);
        sViewsWithIds.put(R.id.category_layout, 5);
    }

    @NonNull
    public final CategoryLayout categoryLayout;
    @NonNull
    public final ConditionSelectView conditonSelectView;
    @NonNull
    public final NestingScrollRelativeLayout nestingScrollRl;
    @NonNull
    public final CommonStateSwitcher stateSwitcher;
    @NonNull
    public final View statusBarView;
    @NonNull
    public final ViewPager vpContent;
    @Nullable
    private CategoryViewModule mViewModule;
    /**
     * One cached click adapter whose target is swapped on each bind that has a module.
     */
    private OnClickListenerImpl mViewModuleOnPopClickAndroidViewViewOnClickListener;

    /**
     * Bits: 0x1 resultStatus, 0x2 loadStatus, 0x4 viewModule set, 0x8 full invalidation. The
     * starting value -1 lasts until invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentCategoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 local slots are for the two status observables.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.categoryLayout = (CategoryLayout) bindings[5];
        this.conditonSelectView = (ConditionSelectView) bindings[1];
        this.conditonSelectView.setTag(null);
        // Slot 0 is the root view.
        this.nestingScrollRl = (NestingScrollRelativeLayout) bindings[0];
        this.nestingScrollRl.setTag(null);
        this.stateSwitcher = (CommonStateSwitcher) bindings[3];
        this.stateSwitcher.setTag(null);
        this.statusBarView = (View) bindings[4];
        this.vpContent = (ViewPager) bindings[2];
        this.vpContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both masks 0xc and 0xf, so it forces the listener update and the status
            // update.
            mDirtyFlags = 0x8L;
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
        // Only variable id 249 is handled; any other id returns false.
        if (249 == variableId) {
            setViewModule((CategoryViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModule(@Nullable CategoryViewModule ViewModule) {
        // The module is stored but not registered, so its own property changes never reach
        // onFieldChange.
        this.mViewModule = ViewModule;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(249);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is resultStatus and slot 1 is loadStatus, matching the updateRegistration calls
        // in executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeViewModuleViewStyleResultStatus((ObservableInt) object, fieldId);
            case 1:
                return onChangeViewModuleViewStyleLoadStatus((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModuleViewStyleResultStatus(ObservableInt ViewModuleViewStyleResultStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModuleViewStyleLoadStatus(ObservableInt ViewModuleViewStyleLoadStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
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
        View.OnClickListener viewModuleOnPopClickAndroidViewViewOnClickListener = null;
        CategoryViewModule.ViewStyle viewModuleViewStyle = null;
        // localize variables for thread safety
        CategoryViewModule viewModule = mViewModule;
        // viewModule != null
        boolean viewModuleJavaLangObjectNull = false;
        // viewModule.viewStyle.loadStatus
        ObservableInt viewModuleViewStyleLoadStatus1 = null;
        // viewModule.viewStyle.loadStatus.get()
        int viewModuleViewStyleLoadStatus1Get = 0;
        // viewModule.viewStyle.resultStatus
        ObservableInt viewModuleViewStyleResultStatus1 = null;
        // viewModule.viewStyle.resultStatus.get()
        int viewModuleViewStyleResultStatus1Get = 0;
        // viewModule != null
        viewModuleJavaLangObjectNull = (viewModule) != (null);

        // 0xf covers every bit, so the status reads below run on any change; only the listener
        // block also needs 0x4 or 0x8.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xc = 0x8 | 0x4. Example: loadStatus changes, so flags are 0x2; 0x2 & 0xc is 0, and
            // the existing click listener is left in place.
            if ((dirtyFlags & 0xcL) != 0) {

                if (viewModuleJavaLangObjectNull) {


                    viewModuleOnPopClickAndroidViewViewOnClickListener = ((mViewModuleOnPopClickAndroidViewViewOnClickListener == null) ? (mViewModuleOnPopClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModuleOnPopClickAndroidViewViewOnClickListener).setValue(viewModule);
                }
            }

            // viewStyle is read on every pass, not only when the module changes.
            if (viewModuleJavaLangObjectNull) {
                // read viewModule.viewStyle
                viewModuleViewStyle = viewModule.viewStyle;
            }
            if (viewModuleViewStyle != null) {
                // read viewModule.viewStyle.resultStatus
                viewModuleViewStyleResultStatus1 = viewModuleViewStyle.resultStatus;
                // read viewModule.viewStyle.loadStatus
                viewModuleViewStyleLoadStatus1 = viewModuleViewStyle.loadStatus;
            }
            // Both slots are re-registered on each pass, so they follow whatever viewStyle is read
            // now; a null unregisters.
            updateRegistration(0, viewModuleViewStyleResultStatus1);
            updateRegistration(1, viewModuleViewStyleLoadStatus1);


            if (viewModuleViewStyleResultStatus1 != null) {
                // read viewModule.viewStyle.resultStatus.get()
                viewModuleViewStyleResultStatus1Get = viewModuleViewStyleResultStatus1.get();
            }
            if (viewModuleViewStyleLoadStatus1 != null) {
                // read viewModule.viewStyle.loadStatus.get()
                viewModuleViewStyleLoadStatus1Get = viewModuleViewStyleLoadStatus1.get();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // With no module, the listener stays null and any click listener is removed.
            this.conditonSelectView.setOnClickListener(viewModuleOnPopClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Both views receive the same pair, with 0 for any missing status.
            BindingAdapterUtil.setCommonStateSwitcher(this.stateSwitcher, viewModuleViewStyleLoadStatus1Get, viewModuleViewStyleResultStatus1Get);
            BindingAdapterUtil.setCommonStateSwitcher(this.vpContent, viewModuleViewStyleLoadStatus1Get, viewModuleViewStyleResultStatus1Get);
        }
    }

    /**
     * Forwards clicks on conditonSelectView to onPopClick of the stored module. setValue returns
     * null for a null module, so no listener is set in that case.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private CategoryViewModule value;

        public OnClickListenerImpl setValue(CategoryViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.value.onPopClick(view);
        }
    }
}
