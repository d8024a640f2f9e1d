/*
 * Binds a ChoiceHomeStyle1ItemModule to a row with a title and a count-down text; the divider and
 * the recycler view are only exposed. The module is observed in slot 0, and onFieldChange maps its
 * property ids to bits that executeBindings reads and clears. The title and the count-down
 * visibility come from isInFreeTime and hasLeftTime. executeBindings sets extra local bits for
 * each branch it takes, so hasLeftTime and getTitle are called only when that branch needs them.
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

import com.netease.exposurestatis.view.ExposureLinearLayout;
import com.netease.exposurestatis.view.ExposureRecyclerView;
import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule;

public class ListItemChoiceHomeS1Binding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // divider and recycler_view carry no bound value and are found by id, at slots 3 and 4.
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }
    // views
    @NonNull
    public final View divider;
    @NonNull
    private final ExposureLinearLayout mboundView0;
    @NonNull
    public final ExposureRecyclerView recyclerView;
    @NonNull
    public final TextView tvCountDown;
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private ChoiceHomeStyle1ItemModule mModule;
    // bit set of bindings that need to be re-evaluated
    private long mDirtyFlags = -1L;

    /**
     * One observed slot (index 0) is declared for the module; mapBindings yields 5 views.
     */
    public ListItemChoiceHomeS1Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[3];
        this.mboundView0 = (ExposureLinearLayout) bindings[0];
        // Only the views found by index have their tag reset; divider and recyclerView keep
        // theirs.
        this.mboundView0.setTag(null);
        this.recyclerView = (ExposureRecyclerView) bindings[4];
        this.tvCountDown = (TextView) bindings[2];
        this.tvCountDown.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Replaces the -1L initial flags with the invalidation bit and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in each of the masks 0x17, 0x13 and 0x19, so every bound value is
                // recomputed.
                mDirtyFlags = 0x10L;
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
        // Only id 139 is handled; other ids return false.
        if (139 == variableId) {
            setModule((ChoiceHomeStyle1ItemModule) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setModule(@Nullable ChoiceHomeStyle1ItemModule Module) {
        // Observes the new module in slot 0 so its property changes reach onFieldChange; passing
        // null only drops the old observation.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized(this) {
            // 0x1 is in every mask, so a new module refreshes the title, the count-down text and
            // its visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModule((ChoiceHomeStyle1ItemModule) object, fieldId);
        }
        return false;
    }
    /**
     * Ids map to bits 0 to 0x1, 103 to 0x2, 220 to 0x4 and 51 to 0x8. Traced through the masks,
     * 103 affects the title and the visibility (0x17, 0x13), 220 affects only the title and 51
     * only the count-down text (0x19). Other ids return false and cause no rebind.
     */
    private boolean onChangeModule(ChoiceHomeStyle1ItemModule Module, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 103) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits added later in this method exist only in the local copy and steer which values are
        // read.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isInFreeTime = false;
        boolean moduleHasLeftTime = false;
        boolean noLeftTime = false;
        boolean inFreeTimeWithLeftTime = false;
        boolean countDownGone = false;
        int countDownTvVisibility = 0;
        java.lang.String moduleCountDownText = null;
        com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule module = mModule;
        java.lang.String moduleTitle = null;
        java.lang.String titleText = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 is a subset of 0x17, so this one read of isInFreeTime serves both the title and
            // the visibility.
            if ((dirtyFlags & 0x17L) != 0) {
                    if (module != null) {
                        // read module.isInFreeTime
                        isInFreeTime = module.isInFreeTime();
                    }
                // Local bit 0x40 marks the free-time side of the title and 0x20 the other side;
                // only 0x40 needs hasLeftTime.
                if((dirtyFlags & 0x17L) != 0) {
                    if(isInFreeTime) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // For visibility the roles flip: 0x200 marks not-in-free-time, the only case where
                // hasLeftTime decides, and 0x400 marks free time.
                if((dirtyFlags & 0x13L) != 0) {
                    if(isInFreeTime) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                    if (module != null) {
                        // read module.countDownText
                        moduleCountDownText = module.getCountDownText();
                    }
            }
        }
        // hasLeftTime is read only when one of the two expressions depends on it; otherwise it
        // stays false.
        if ((dirtyFlags & 0x240L) != 0) {
                if (module != null) {
                    // read module.hasLeftTime
                    moduleHasLeftTime = module.hasLeftTime();
                }
            // If only the title side read hasLeftTime, 0x200 is clear and noLeftTime stays false.
            noLeftTime = (dirtyFlags & 0x200L) != 0 && !moduleHasLeftTime;
        }
        // Example: with isInFreeTime true and hasLeftTime true this gives true, so bit 0x100 is
        // set and getTitle is never called.
        if ((dirtyFlags & 0x17L) != 0) {
            inFreeTimeWithLeftTime = isInFreeTime && moduleHasLeftTime;
            if(inFreeTimeWithLeftTime) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        // Example: outside free time, hasLeftTime false gives GONE and hasLeftTime true gives
        // VISIBLE.
        if ((dirtyFlags & 0x13L) != 0) {
            // the count down is hidden during free time or when no time is left
            countDownGone = isInFreeTime || noLeftTime;
            if(countDownGone) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            countDownTvVisibility = countDownGone ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // Bit 0x80 means the module's own title is shown, so only then is getTitle called.
        if ((dirtyFlags & 0x80L) != 0) {
                if (module != null) {
                    // read module.title
                    moduleTitle = module.getTitle();
                }
        }
        if ((dirtyFlags & 0x17L) != 0) {
            // A null module reads as not in free time with no time left, so the title becomes null
            // and the count-down is hidden.
            if(inFreeTimeWithLeftTime) {
                // read @string/choice_default_choice
                titleText = tvTitle.getResources().getString(R.string.choice_default_choice);
            }
            else {
                titleText = moduleTitle;
            }
        }
        // A change to field 51 alone (0x8) reaches only this update.
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.tvCountDown, moduleCountDownText);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.tvCountDown.setVisibility(countDownTvVisibility);
        }
        if ((dirtyFlags & 0x17L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, titleText);
        }
    }
}
