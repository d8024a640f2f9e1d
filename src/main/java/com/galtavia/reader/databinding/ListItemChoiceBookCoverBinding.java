/*
 * Binds one book cover item view to two observable models: a book module that supplies author,
 * title, category, cover image, activity info and a read-book click action, and a choice model
 * that supplies two free-tag booleans. The setters and the property-change callbacks only OR bits
 * into mDirtyFlags and request a rebind. executeBindings later takes and clears those bits, calls
 * only the getters whose mask matches, and pushes the values into the six views. Bit 0x200 is set
 * only by invalidateAll and is part of every mask, so a full invalidation refreshes all views.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle2ItemModule;
import com.galtavia.reader.ui.viewmodel.choice.ChoiceItemBookModule;

public class ListItemChoiceBookCoverBinding extends ViewDataBinding  {

    /**
     * Both tables are null because the layout has no included layouts and no views bound by id
     * alone, so mapBindings finds all six views by their binding index.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final android.widget.TextView choiceAuthor;
    @NonNull
    public final android.widget.ImageView choiceBookActivityTag;
    @NonNull
    public final android.widget.ImageView choiceBookCover;
    @NonNull
    public final android.widget.TextView choiceCategory;
    @NonNull
    public final android.widget.TextView choiceTitle;
    @NonNull
    public final com.netease.exposurestatis.view.ExposureRelativeLayout rlChoiceBookCover;
    // variables
    @Nullable
    private ChoiceItemBookModule mModule;
    @Nullable
    private ChoiceHomeStyle2ItemModule mChoiceModel;
    /**
     * Kept for the binding's lifetime: executeBindings creates it the first time it sees a
     * non-null module, and later passes only change the module it forwards clicks to.
     */
    private OnClickListenerImpl mModuleReadBookAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ListItemChoiceBookCoverBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable slots: slot 0 holds the book module and slot 1 the
        // choice model, matching the indices passed to updateRegistration.
        super(bindingComponent, root, 2);
        // Returns the six views by binding index, with index 0 as the root layout; each cast below
        // must match the view type at that index or it throws ClassCastException.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.choiceAuthor = (android.widget.TextView) bindings[5];
        this.choiceAuthor.setTag(null);
        this.choiceBookActivityTag = (android.widget.ImageView) bindings[2];
        this.choiceBookActivityTag.setTag(null);
        this.choiceBookCover = (android.widget.ImageView) bindings[1];
        this.choiceBookCover.setTag(null);
        this.choiceCategory = (android.widget.TextView) bindings[4];
        this.choiceCategory.setTag(null);
        this.choiceTitle = (android.widget.TextView) bindings[3];
        this.choiceTitle.setTag(null);
        this.rlChoiceBookCover = (com.netease.exposurestatis.view.ExposureRelativeLayout) bindings[0];
        this.rlChoiceBookCover.setTag(null);
        // invalidateAll runs last, so the first executeBindings sees 0x200 and fills every view,
        // even while both models are still null.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing: any finer pending bits are dropped, which loses
                // nothing because every mask in executeBindings contains 0x200.
                mDirtyFlags = 0x200L;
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
        // Any other id returns false and changes nothing. A value of the wrong class for either id
        // fails the cast with ClassCastException.
        if (139 == variableId) {
            setModule((ChoiceItemBookModule) variable);
        } else if (40 == variableId) {
            setChoiceModel((ChoiceHomeStyle2ItemModule) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModule(@Nullable ChoiceItemBookModule Module) {
        // Puts the module in slot 0 so that its property changes reach onFieldChange; passing null
        // leaves nothing observed in that slot.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized(this) {
            // 0x1 is in every module-related mask, so replacing the module re-reads all module
            // getters and reassigns the click listener on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }
    public void setChoiceModel(@Nullable ChoiceHomeStyle2ItemModule ChoiceModel) {
        updateRegistration(1, ChoiceModel);
        this.mChoiceModel = ChoiceModel;
        synchronized(this) {
            // 0x2 appears only in the 0x38b mask, so a new choice model refreshes only the
            // activity tag, re-reading the module's book activity with it.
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
                return onChangeChoiceModel((ChoiceHomeStyle2ItemModule) object, fieldId);
        }
        return false;
    }
    /**
     * Maps one changed property to the narrowest dirty bit, and treats fieldId 0 like a full
     * replacement of the module. Example: fieldId 54 sets 0x4, which only the 0x205 mask tests, so
     * only the cover image reloads; fieldId 220 sets 0x10 and refreshes only the title.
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
        else if (fieldId == 37) {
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
        return false;
    }
    /**
     * fieldIds 103 and 188 set 0x80 and 0x100. Only the 0x38b mask contains these bits, so either
     * change redraws the activity tag alone.
     */
    private boolean onChangeChoiceModel(ChoiceHomeStyle2ItemModule ChoiceModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 103) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 188) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock. A change that arrives while the views
        // are being set therefore marks new bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The locals keep their defaults (null or false) whenever a model is null, so the views
        // receive empty values instead of keeping data from the previous item.
        java.lang.String moduleAuthor = null;
        com.galtavia.reader.framework.database.table.BookActivityInfo moduleBookActivity = null;
        boolean choiceModelShowFreeTag = false;
        java.lang.String moduleCoverImage = null;
        java.lang.String moduleCategoryName = null;
        boolean choiceModelInFreeTime = false;
        java.lang.String moduleTitle = null;
        com.galtavia.reader.ui.viewmodel.choice.ChoiceItemBookModule module = mModule;
        com.galtavia.reader.ui.viewmodel.choice.ChoiceHomeStyle2ItemModule choiceModel = mChoiceModel;
        android.view.View.OnClickListener moduleReadBookAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x241L) != 0) {
                if (module != null) {
                    // read module.author
                    moduleAuthor = module.getAuthor();
                }
        }
        // Book activity shares the 0x38b mask with the choice model flags because
        // setBookActivityTag needs all three values in one call.
        if ((dirtyFlags & 0x38bL) != 0) {
                if (module != null) {
                    // read module.bookActivity
                    moduleBookActivity = module.getBookActivity();
                }
        }
        if ((dirtyFlags & 0x205L) != 0) {
                if (module != null) {
                    // read module.coverImage
                    moduleCoverImage = module.getCoverImage();
                }
        }
        if ((dirtyFlags & 0x221L) != 0) {
                if (module != null) {
                    // read module.categoryName
                    moduleCategoryName = module.getCategoryName();
                }
        }
        if ((dirtyFlags & 0x211L) != 0) {
                if (module != null) {
                    // read module.title
                    moduleTitle = module.getTitle();
                }
        }
        // Only a module replacement (0x1) or invalidateAll reaches this block, because no property
        // callback sets a bit inside 0x201.
        if ((dirtyFlags & 0x201L) != 0) {


                if (module != null) {
                    // read (module::readBook)::module
                    if (mModuleReadBookAndroidViewViewOnClickListener == null) {
                        mModuleReadBookAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    mModuleReadBookAndroidViewViewOnClickListener.setValue(module);

                // This line runs only for a non-null module. Otherwise the local stays null, and
                // the root view is given a null click listener below.
                moduleReadBookAndroidViewViewOnClickListener = mModuleReadBookAndroidViewViewOnClickListener;
                }
        }
        if ((dirtyFlags & 0x38bL) != 0) {
                if (choiceModel != null) {
                    // read choiceModel.showFreeTag
                    choiceModelShowFreeTag = choiceModel.isShowFreeTag();
                    // read choiceModel.inFreeTime
                    choiceModelInFreeTime = choiceModel.isInFreeTime();
                }
        }
        if ((dirtyFlags & 0x201L) != 0) {

            this.rlChoiceBookCover.setOnClickListener(moduleReadBookAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.choiceAuthor, moduleAuthor);
        }
        if ((dirtyFlags & 0x38bL) != 0) {

            com.galtavia.reader.framework.util.BindingAdapterUtil.setBookActivityTag(this.choiceBookActivityTag, choiceModelInFreeTime, choiceModelShowFreeTag, moduleBookActivity);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            // The fallback cover drawable is resolved again on every cover refresh and passed to
            // loadImage together with the URL.
            com.galtavia.reader.framework.util.BindingAdapterUtil.loadImage(this.choiceBookCover, moduleCoverImage, getDrawableFromResource(choiceBookCover, R.drawable.bg_default_book_cover));
        }
        if ((dirtyFlags & 0x221L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.choiceCategory, moduleCategoryName);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.choiceTitle, moduleTitle);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ChoiceItemBookModule value;
        /**
         * Returns null for a null value and this otherwise. executeBindings ignores the return
         * value and relies only on the stored module.
         */
        public OnClickListenerImpl setValue(ChoiceItemBookModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the bound module. The listener is attached to a view only
            // after setValue has received a non-null module.
            this.value.readBook(arg0); 
        }
    }
}
