/*
 * Data-binding class for the choiceness fragment layout: its constructor maps the inflated view
 * tree into typed, public view fields and stores the root tag. It accepts one variable, a
 * ChoicenessFragment, but no binding expression reads it. As a result, executeBindings only clears
 * the dirty flags and changes no views. bind checks that the view carries this layout's tag before
 * building the binding.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ajguan.library.EasyRefreshLayout;
import com.netease.exposurestatis.view.ExposureRecyclerView;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.fragment.ChoicenessFragment;
import com.galtavia.reader.ui.widget.CommonLoadingView;
import com.galtavia.reader.ui.widget.RocketButton;

public class LayoutFragmentChoicenessBinding extends ViewDataBinding {
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("unused")
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Gives each view id its slot in the array that mapBindings fills. Slots 0 and 1 are not
        // listed here, and the constructor clears the tags of those two views after mapping.
        sViewsWithIds.put(R.id.include_choice_search, 2);
        sViewsWithIds.put(R.id.iv_search_bar_bg, 3);
        sViewsWithIds.put(R.id.choice_refresh_lt, 4);
        sViewsWithIds.put(R.id.choice_content_rl, 5);
        sViewsWithIds.put(R.id.choice_rocket, 6);
        sViewsWithIds.put(R.id.state_switcher, 7);
    }

    // views
    @NonNull
    public final ExposureRecyclerView choiceContentRl;
    @NonNull
    public final EasyRefreshLayout choiceRefreshLt;
    @NonNull
    public final RocketButton choiceRocket;
    @NonNull
    public final FrameLayout flParent;
    @NonNull
    public final FrameLayout ftChoiceSearch;
    @Nullable
    public final View includeChoiceSearch;
    @NonNull
    public final ImageView ivSearchBarBg;
    @NonNull
    public final CommonLoadingView stateSwitcher;
    // variables
    @Nullable
    private ChoicenessFragment mChoiceness;
    /**
     * -1L sets every bit, so before invalidateAll runs, every flag counts as dirty.
     */
    private long mDirtyFlags = -1L;

    public LayoutFragmentChoicenessBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills an 8-slot array whose indices follow sViewsWithIds; for example,
        // R.id.choice_content_rl maps to 5, which the next line casts to ExposureRecyclerView.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.choiceContentRl = (ExposureRecyclerView) bindings[5];
        this.choiceRefreshLt = (EasyRefreshLayout) bindings[4];
        this.choiceRocket = (RocketButton) bindings[6];
        this.flParent = (FrameLayout) bindings[0];
        this.flParent.setTag(null);
        this.ftChoiceSearch = (FrameLayout) bindings[1];
        this.ftChoiceSearch.setTag(null);
        // The only field marked Nullable, and it is cast to a plain View rather than to a specific
        // widget type.
        this.includeChoiceSearch = (View) bindings[2];
        this.ivSearchBarBg = (ImageView) bindings[3];
        this.stateSwitcher = (CommonLoadingView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2; setChoiceness never marks a flag in this class.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings, which then consumes the flag set above.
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 18 is the only variable id accepted here; any other id returns false so the caller knows
        // it was not handled.
        if (18 == variableId) {
            setChoiceness((ChoicenessFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setChoiceness(@Nullable ChoicenessFragment Choiceness) {
        // Stores the fragment without marking anything dirty or requesting a rebind, because no
        // binding expression depends on it.
        this.mChoiceness = Choiceness;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so hasPendingBindings returns false once this
        // runs.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LayoutFragmentChoicenessBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views that were not inflated from layout_fragment_choiceness, and the exception
        // reports the tag that was actually found.
        if (!"layout/layout_fragment_choiceness_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutFragmentChoicenessBinding(bindingComponent, view);
    }
}
