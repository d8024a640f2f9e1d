/*
 * Binds a ChoiceItemEditModule to a row with a title, a description, three cover images and a
 * clickable root. setVariable or setModule stores the module and observes it in slot 0.
 * onFieldChange then turns each known property id into one bit of mDirtyFlags. executeBindings
 * takes and clears those bits under the object lock and updates only the views whose masks match.
 * invalidateAll sets a bit that every mask contains, so the constructor's call to it forces a full
 * first pass.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.exposurestatis.view.ExposureRelativeLayout;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemEditModule;

public class ListItemChoiceEditDetailBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry no bound value are found by id; 6 and 7 are their slots in the array
        // returned by mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.rl_imgs, 7);
    }
    // views
    @NonNull
    public final TextView choiceDes;
    @NonNull
    public final TextView choiceTitle;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView ivCover1;
    @NonNull
    public final ImageView ivCover2;
    @NonNull
    public final ImageView ivCover3;
    @NonNull
    public final ExposureRelativeLayout rlChoiceRoleDetail;
    @NonNull
    public final RelativeLayout rlImgs;
    // variables
    @Nullable
    private ChoiceItemEditModule mModule;
    // listeners
    private OnClickListenerImpl mModuleGotoListAndroidViewViewOnClickListener;
    // bit set of bindings that need to be re-evaluated
    private long mDirtyFlags = -1L;

    /**
     * The 1 given to super is the number of observed slots, and slot 0 is the one setModule and
     * onFieldChange use. Indices 0 to 5 hold the bound views.
     */
    public ListItemChoiceEditDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.choiceDes = (TextView) bindings[2];
        // Only views found by index have their tag cleared; divider and rlImgs, found by id, are
        // left as they are.
        this.choiceDes.setTag(null);
        this.choiceTitle = (TextView) bindings[1];
        this.choiceTitle.setTag(null);
        this.divider = (View) bindings[6];
        this.ivCover1 = (ImageView) bindings[5];
        this.ivCover1.setTag(null);
        this.ivCover2 = (ImageView) bindings[3];
        this.ivCover2.setTag(null);
        this.ivCover3 = (ImageView) bindings[4];
        this.ivCover3.setTag(null);
        this.rlChoiceRoleDetail = (ExposureRelativeLayout) bindings[0];
        this.rlChoiceRoleDetail.setTag(null);
        this.rlImgs = (RelativeLayout) bindings[7];
        setRootTag(root);
        // mDirtyFlags starts at -1L from its initializer; invalidateAll narrows it to 0x40 and
        // requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 belongs to no field, but it is in every mask in executeBindings (0x41,
                // 0x43, 0x45, 0x49, 0x51, 0x61), so all six bound values are refreshed.
                mDirtyFlags = 0x40L;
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
        // Only variable id 139 is accepted; any other id returns false and changes nothing.
        if (139 == variableId) {
            setModule((ChoiceItemEditModule) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setModule(@Nullable ChoiceItemEditModule Module) {
        // Moves the slot 0 observation to the new module, so its later property changes reach
        // onFieldChange.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized(this) {
            // 0x1 is in every mask, so a new or null module rebinds every value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModule((ChoiceItemEditModule) object, fieldId);
        }
        return false;
    }
    /**
     * Field ids map to bits: 0 to 0x1, 220 to 0x2, 159 to 0x4, 101 to 0x8, 102 to 0x10 and 100 to
     * 0x20. A true result makes the base class request a rebind; an unknown id returns false.
     */
    private boolean onChangeModule(ChoiceItemEditModule Module, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 159) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 101) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 102) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 100) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and cleared under the lock, so a change that arrives during this pass
        // sets a new bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null, so a null module clears both texts, passes a null url to
        // each loadImage call and removes the root's click listener.
        java.lang.String moduleRecommend = null;
        java.lang.String moduleTitle = null;
        com.galtavia.reader.ui.viewmodel.choice.ChoiceItemEditModule module = mModule;
        java.lang.String moduleImgUrl1 = null;
        java.lang.String moduleImgUrl2 = null;
        java.lang.String moduleImgUrl3 = null;
        android.view.View.OnClickListener moduleGotoListAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: a change to field 159 leaves only 0x4 set, so only the 0x45 checks match;
            // getRecommend is read and only choiceDes is updated.
            if ((dirtyFlags & 0x41L) != 0) {
                    if (module != null) {
                        // read module::gotoList
                        if (this.mModuleGotoListAndroidViewViewOnClickListener == null) {
                            this.mModuleGotoListAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        // One listener instance is created lazily and reused across rebinds;
                        // setValue points it at the current module.
                        moduleGotoListAndroidViewViewOnClickListener = this.mModuleGotoListAndroidViewViewOnClickListener.setValue(module);
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                    if (module != null) {
                        // read module.imgUrl3
                        moduleImgUrl3 = module.getImgUrl3();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                    if (module != null) {
                        // read module.recommend
                        moduleRecommend = module.getRecommend();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                    if (module != null) {
                        // read module.imgUrl1
                        moduleImgUrl1 = module.getImgUrl1();
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                    if (module != null) {
                        // read module.title
                        moduleTitle = module.getTitle();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                    if (module != null) {
                        // read module.imgUrl2
                        moduleImgUrl2 = module.getImgUrl2();
                    }
            }
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.choiceDes, moduleRecommend);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.choiceTitle, moduleTitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Each cover gets its url and the bg_default_book_cover drawable; BindingAdapterUtil
            // decides how the pair is used.
            BindingAdapterUtil.loadImage(this.ivCover1, moduleImgUrl1, getDrawableFromResource(ivCover1, R.drawable.bg_default_book_cover));
        }
        if ((dirtyFlags & 0x49L) != 0) {
            BindingAdapterUtil.loadImage(this.ivCover2, moduleImgUrl2, getDrawableFromResource(ivCover2, R.drawable.bg_default_book_cover));
        }
        if ((dirtyFlags & 0x51L) != 0) {
            BindingAdapterUtil.loadImage(this.ivCover3, moduleImgUrl3, getDrawableFromResource(ivCover3, R.drawable.bg_default_book_cover));
        }
        // The listener depends only on the module reference and not on any field, so only a new
        // module or invalidation rebinds it.
        if ((dirtyFlags & 0x41L) != 0) {
            this.rlChoiceRoleDetail.setOnClickListener(moduleGotoListAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ChoiceItemEditModule value;
        /**
         * A null value yields a null listener, so the view is left with no click handler rather
         * than one holding no module.
         */
        public OnClickListenerImpl setValue(ChoiceItemEditModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.gotoList(arg0);
        }
    }
}
