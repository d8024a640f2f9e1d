/*
 * Binds a detailed book item view, which includes a description, to a book module and to a choice
 * model that supplies two free-tag booleans. The setters and property callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings takes and clears those bits, calls only the
 * getters whose mask matches, and writes the results into the six views. The author view gets
 * author, category name and the need-write flag through one adapter call, and the description
 * passes through FormatUtil.removeHtmlP before display. Bit 0x800, set only by invalidateAll, is
 * in every mask.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemBookModule;

public class ListItemChoiceBookDetailBinding extends ViewDataBinding  {

    /**
     * The include and id tables are null, so mapBindings locates all six views by binding index.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.galtavia.reader.ui.widget.AuthorTextView choiceAuthor;
    @NonNull
    public final android.widget.ImageView choiceBookActivityTag;
    @NonNull
    public final android.widget.ImageView choiceBookCover;
    @NonNull
    public final android.widget.TextView choiceDes;
    @NonNull
    public final android.widget.TextView choiceTitle;
    @NonNull
    public final com.netease.exposurestatis.view.ExposureRelativeLayout rlChoiceBookDetail;
    // variables
    @Nullable
    private ChoiceItemBookModule mModule;
    @Nullable
    private ChoiceHomeStyle1ItemModule mChoiceModel;
    /**
     * One listener object is kept for the binding's lifetime; later rebinds only change which
     * module it calls.
     */
    private OnClickListenerImpl mModuleReadBookAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ListItemChoiceBookDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for the module and 1 for the choice model, matching the two
        // updateRegistration calls.
        super(bindingComponent, root, 2);
        // Index 0 is the root layout and indices 1 to 5 are its children. The view at index 5 must
        // be an AuthorTextView, or the cast below throws.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.choiceAuthor = (com.galtavia.reader.ui.widget.AuthorTextView) bindings[5];
        this.choiceAuthor.setTag(null);
        this.choiceBookActivityTag = (android.widget.ImageView) bindings[2];
        this.choiceBookActivityTag.setTag(null);
        this.choiceBookCover = (android.widget.ImageView) bindings[1];
        this.choiceBookCover.setTag(null);
        this.choiceDes = (android.widget.TextView) bindings[4];
        this.choiceDes.setTag(null);
        this.choiceTitle = (android.widget.TextView) bindings[3];
        this.choiceTitle.setTag(null);
        this.rlChoiceBookDetail = (com.netease.exposurestatis.view.ExposureRelativeLayout) bindings[0];
        this.rlChoiceBookDetail.setTag(null);
        setRootTag(root);
        // invalidateAll comes last, so the first pass refreshes every view even before any model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x800 is contained in every mask in executeBindings, so assigning it in place of
                // ORing drops finer bits without skipping any refresh.
                mDirtyFlags = 0x800L;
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
        // Other ids return false with no effect. A mistyped value for id 139 or 40 fails the cast.
        if (139 == variableId) {
            setModule((ChoiceItemBookModule) variable);
        } else if (40 == variableId) {
            setChoiceModel((ChoiceHomeStyle1ItemModule) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModule(@Nullable ChoiceItemBookModule Module) {
        // Slot 0 observes the new module so that its property changes reach onFieldChange.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized(this) {
            // 0x1 is in all six module-related masks, so a new module re-reads every module getter
            // and reassigns the click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }
    public void setChoiceModel(@Nullable ChoiceHomeStyle1ItemModule ChoiceModel) {
        updateRegistration(1, ChoiceModel);
        this.mChoiceModel = ChoiceModel;
        synchronized(this) {
            // 0x2 is only in the 0xe0b mask, so the activity tag is the only view a new choice
            // model refreshes.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModule((ChoiceItemBookModule) object, fieldId);
            case 1 :
                return onChangeChoiceModel((ChoiceHomeStyle1ItemModule) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 counts as a full replacement of the module; each other id selects one group.
     * Trace: fieldId 61 sets 0x20, and 0x821 is the only mask with that bit, so only the
     * description is re-read and passed through removeHtmlP. fieldIds 14, 37 and 143 set 0x40,
     * 0x80 and 0x100, which all sit inside 0x9c1, so each one redoes the whole author line.
     */
    private boolean onChangeModule(ChoiceItemBookModule Module, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 220) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 143) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * fieldIds 103 and 188 set 0x200 and 0x400, which only the 0xe0b mask holds, so these changes
     * redraw just the activity tag.
     */
    private boolean onChangeChoiceModel(ChoiceHomeStyle1ItemModule ChoiceModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 103) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 188) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared under the lock, so a change made during binding
        // sets new bits and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galtavia.reader.framework.database.table.BookActivityInfo moduleBookActivity = null;
        boolean choiceModelShowFreeTag = false;
        java.lang.String moduleCoverImage = null;
        java.lang.String modulePropertyCategoryName = null;
        boolean choiceModelInFreeTime = false;
        boolean modulePropertyNeedWrite = false;
        java.lang.String moduleDescription = null;
        java.lang.CharSequence formatUtilRemoveHtmlPModuleDescription = null;
        java.lang.String modulePropertyAuthor = null;
        com.galtavia.reader.ui.viewmodel.choice.ChoiceItemBookModule module = mModule;
        java.lang.String moduleTitle = null;
        com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle1ItemModule choiceModel = mChoiceModel;
        android.view.View.OnClickListener moduleReadBookAndroidViewViewOnClickListener = null;

        // Author, category name and need-write share one mask because setAuthor takes all three; a
        // change to any one of them re-reads all three.
        if ((dirtyFlags & 0x9c1L) != 0) {
                if (module != null) {
                    // read module.author
                    modulePropertyAuthor = module.getAuthor();
                    // read module.categoryName
                    modulePropertyCategoryName = module.getCategoryName();
                    // read module.needWrite
                    modulePropertyNeedWrite = module.isNeedWrite();
                }
        }
        // Book activity shares the 0xe0b mask with the choice model flags because
        // setBookActivityTag needs all of them in one call.
        if ((dirtyFlags & 0xe0bL) != 0) {
                if (module != null) {
                    // read module.bookActivity
                    moduleBookActivity = module.getBookActivity();
                }
        }
        if ((dirtyFlags & 0x805L) != 0) {
                if (module != null) {
                    // read module.coverImage
                    moduleCoverImage = module.getCoverImage();
                }
        }
        // The removeHtmlP call is outside the null check. When the module is null it is called
        // with a null description, and its result is what the description view gets.
        if ((dirtyFlags & 0x821L) != 0) {
                if (module != null) {
                    // read module.description
                    moduleDescription = module.getDescription();
                }
                    // read FormatUtil.removeHtmlP(module.getDescription())
                    formatUtilRemoveHtmlPModuleDescription = com.galtavia.reader.framework.util.FormatUtil.removeHtmlP(moduleDescription);
        }
        if ((dirtyFlags & 0x811L) != 0) {
                if (module != null) {
                    // read module.title
                    moduleTitle = module.getTitle();
                }
        }
        // Only a module replacement or invalidateAll reaches this block; no property callback sets
        // a bit inside 0x801.
        if ((dirtyFlags & 0x801L) != 0) {


                if (module != null) {
                    // read (module::readBook)::module
                    if (mModuleReadBookAndroidViewViewOnClickListener == null) {
                        mModuleReadBookAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    mModuleReadBookAndroidViewViewOnClickListener.setValue(module);

                // This line runs only for a non-null module. Otherwise the local stays null, and
                // the root view is given a null click listener.
                moduleReadBookAndroidViewViewOnClickListener = mModuleReadBookAndroidViewViewOnClickListener;
                }
        }
        if ((dirtyFlags & 0xe0bL) != 0) {
                if (choiceModel != null) {
                    // read choiceModel.inFreeTime
                    choiceModelInFreeTime = choiceModel.isInFreeTime();
                    // read choiceModel.showFreeTag
                    choiceModelShowFreeTag = choiceModel.isShowFreeTag();
                }
        }
        if ((dirtyFlags & 0x801L) != 0) {

            this.rlChoiceBookDetail.setOnClickListener(moduleReadBookAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x9c1L) != 0) {

            // All three author inputs come from the same 0x9c1 block, so the adapter never mixes a
            // freshly read value with a default left over from a skipped read.
            com.galtavia.reader.framework.util.BindingAdapterUtil.setAuthor(this.choiceAuthor, modulePropertyAuthor, modulePropertyCategoryName, modulePropertyNeedWrite);
        }
        if ((dirtyFlags & 0xe0bL) != 0) {

            com.galtavia.reader.framework.util.BindingAdapterUtil.setBookActivityTag(this.choiceBookActivityTag, choiceModelInFreeTime, choiceModelShowFreeTag, moduleBookActivity);
        }
        if ((dirtyFlags & 0x805L) != 0) {

            // The default cover drawable is looked up again on each cover refresh and passed to
            // loadImage together with the URL.
            com.galtavia.reader.framework.util.BindingAdapterUtil.loadImage(this.choiceBookCover, moduleCoverImage, getDrawableFromResource(choiceBookCover, R.drawable.bg_default_book_cover));
        }
        if ((dirtyFlags & 0x821L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.choiceDes, formatUtilRemoveHtmlPModuleDescription);
        }
        if ((dirtyFlags & 0x811L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.choiceTitle, moduleTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ChoiceItemBookModule value;
        /**
         * Returns null for a null value and this otherwise; the binding ignores the return value.
         */
        public OnClickListenerImpl setValue(ChoiceItemBookModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls readBook on the module most recently passed to setValue. The listener is
            // attached only after a non-null module has been stored.
            this.value.readBook(arg0); 
        }
    }
}
