/*
 * Keeps the role detail screen's views in step with a SingleRoleDetailViewModel and a
 * RoleInfoColorModule through Android data binding. The setters and the observable change
 * callbacks only OR bits into two dirty-flag words under the object's lock and then ask for a
 * rebind. executeBindings later takes a snapshot of those words and clears them. It reads only the
 * observables whose bits are set and pushes the results into the views. Derived choices, such as
 * visibilities and the action button's play-state and gender-dependent text, colour and
 * background, are recorded as extra branch bits in the local snapshot, so only the colour getters
 * on the taken side are called. Three small listener classes forward clicks to the view model and
 * are cached and reused across rebinds.
 */
package com.galtavia.reader.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;

/**
 * Holds typed references to the 18 views that mapBindings finds and to the two bound variables.
 * Fourteen observable slots, local field ids 0 to 13, are watched for changes and reported back
 * through onFieldChange.
 */
public class ActivityRoleDetailLayoutBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts are passed to mapBindings, so every slot in the bindings array is a view
     * of this layout itself.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have an id but no binding expression to their slot in the bindings array:
     * space goes to slot 16 and barrier to slot 17, the last two of the 18 slots. These two views
     * keep their tags, because the constructor clears tags only on bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.space, 16);
        sViewsWithIds.put(R.id.barrier, 17);
    }

    /**
     * Public view references are assigned once in the constructor from fixed slots of the bindings
     * array; for example barrier comes from slot 17 and ivRole from slot 1.
     */
    @NonNull
    public final android.support.constraint.Barrier barrier;
    @NonNull
    public final android.widget.TextView btnAddFirstTag;
    @NonNull
    public final android.widget.FrameLayout flTagParent;
    @NonNull
    public final android.widget.ImageView ivRole;
    @NonNull
    public final com.galtavia.reader.ui.widget.role.RoleTagBriefView ltTagBrief;
    /**
     * Bound view model, which may be null. When it is null, every observable read in
     * executeBindings is skipped, so views get defaults: null text, 0, and the false side of each
     * condition (for example tvRoleName becomes INVISIBLE, as if not in play).
     */
    @Nullable
    private com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel mModule;
    /**
     * Colour source for the action button and the role image. It is observed as a whole under
     * local field id 11. When it is null, every colour getter is skipped, so drawables stay null
     * and colours stay 0.
     */
    @Nullable
    private com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule mColor;
    /**
     * Root ConstraintLayout taken from slot 0. setRootTag later ties the root view to this
     * binding.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    @NonNull
    public final android.view.View space;
    @NonNull
    public final android.view.View space1;
    @NonNull
    public final android.view.View space2;
    @NonNull
    public final com.galtavia.reader.ui.widget.CommonStateSwitcher stateSwitcher;
    @NonNull
    public final android.widget.TextView tvBookListAct;
    @NonNull
    public final android.widget.TextView tvDesc;
    @NonNull
    public final android.widget.TextView tvNum;
    @NonNull
    public final android.widget.ImageView tvRoleAct;
    @NonNull
    public final android.widget.TextView tvRoleName;
    @NonNull
    public final android.widget.TextView tvSingleRoleName;
    @NonNull
    public final android.widget.TextView tvTagCount;
    @NonNull
    public final android.widget.TextView tvUserName;
    /**
     * The three cached listener instances are created on the first non-null module and are
     * re-pointed with setValue on each module rebind, so the views keep the same listener objects.
     */
    private OnClickListenerImpl mModuleShowAllTagAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModuleAddFirstTagAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mModuleOnActBtnClickAndroidViewViewOnClickListener;
    /**
     * Bits 0 to 13 mark observable slots 0 to 13, with bit 11 (0x800) also standing for the colour
     * variable as a whole. Bit 14 (0x4000) marks the module variable. Bits 15 to 26 mark
     * individual colour fields, and bit 27 (0x8000000) marks a full rebind. The all-ones start
     * value is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Nothing outside executeBindings' local copy sets bits here. invalidateAll and
     * executeBindings both reset it to 0, and the local copy carries the branch bits that do not
     * fit in the first word.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;

    /**
     * The 14 passed to super is the number of observable slots later used with updateRegistration,
     * ids 0 through 13.
     */
    public ActivityRoleDetailLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 14);
        // mapBindings walks the view tree under root and fills 18 slots: bound views by their
        // layout tag index, plus space and barrier by id through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.barrier = (android.support.constraint.Barrier) bindings[17];
        this.btnAddFirstTag = (android.widget.TextView) bindings[14];
        // Clearing the tag that mapBindings used to locate the view leaves the tag free for other
        // code; the same step repeats for each bound view below.
        this.btnAddFirstTag.setTag(null);
        this.flTagParent = (android.widget.FrameLayout) bindings[11];
        this.flTagParent.setTag(null);
        this.ivRole = (android.widget.ImageView) bindings[1];
        this.ivRole.setTag(null);
        this.ltTagBrief = (com.galtavia.reader.ui.widget.role.RoleTagBriefView) bindings[12];
        this.ltTagBrief.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.space = (android.view.View) bindings[16];
        this.space1 = (android.view.View) bindings[6];
        this.space1.setTag(null);
        this.space2 = (android.view.View) bindings[8];
        this.space2.setTag(null);
        this.stateSwitcher = (com.galtavia.reader.ui.widget.CommonStateSwitcher) bindings[15];
        this.stateSwitcher.setTag(null);
        this.tvBookListAct = (android.widget.TextView) bindings[7];
        this.tvBookListAct.setTag(null);
        this.tvDesc = (android.widget.TextView) bindings[10];
        this.tvDesc.setTag(null);
        this.tvNum = (android.widget.TextView) bindings[9];
        this.tvNum.setTag(null);
        this.tvRoleAct = (android.widget.ImageView) bindings[2];
        this.tvRoleAct.setTag(null);
        this.tvRoleName = (android.widget.TextView) bindings[4];
        this.tvRoleName.setTag(null);
        this.tvSingleRoleName = (android.widget.TextView) bindings[5];
        this.tvSingleRoleName.setTag(null);
        this.tvTagCount = (android.widget.TextView) bindings[13];
        this.tvTagCount.setTag(null);
        this.tvUserName = (android.widget.TextView) bindings[3];
        this.tvUserName.setTag(null);
        // Tags the root with this binding before the first rebind is requested.
        setRootTag(root);
        // Queues the first full pass. Until executeBindings runs, the views show only the values
        // from the layout.
        invalidateAll();
    }

    /**
     * Setting only bit 27 is enough, because every view-update mask in executeBindings includes
     * 0x8000000; for example 0x8004010 guards the role name texts. The second word is cleared
     * because its branch bits are recomputed from scratch on each pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8000000L;
                mDirtyFlags_1 = 0x0L;
        }
        requestRebind();
    }

    /**
     * Reads both words under the same lock that the setters and change handlers use. Any set bit
     * in either word means a rebind is still owed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 139 and 45 are the same ids that setModule and setColor pass to notifyPropertyChanged.
     * Any other id returns false so the caller knows this layout has no such variable. A value of
     * the wrong type fails in the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (139 == variableId) {
            setModule((com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel) variable);
        }
        else if (45 == variableId) {
            setColor((com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The module is not registered as an observable itself; only its observable fields are, and
     * that happens in executeBindings. Bit 0x4000 is in every view-update mask, so a new module
     * refreshes the whole screen and re-points the cached listeners.
     */
    public void setModule(@Nullable com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel Module) {
        this.mModule = Module;
        synchronized(this) {
            // The bit is ORed under the lock because executeBindings reads and clears the word
            // under the same lock.
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(139);
        super.requestRebind();
    }
    /**
     * The colour module is registered under slot 11 before it is stored, so its property changes
     * reach onChangeColor. Bit 0x800 appears in four view masks: the ivRole image, and
     * tvBookListAct's background, text and text colour.
     */
    public void setColor(@Nullable com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule Color) {
        updateRegistration(11, Color);
        this.mColor = Color;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    /**
     * Dispatches by slot id to a handler that casts to the type registered in that slot. Returning
     * true makes the base class schedule a rebind; returning false, as for an unknown slot,
     * ignores the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModuleStrFirstAddTag((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModulePlayerCount((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeModuleIsPublicRole((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModuleInPlayStatus((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeModuleRoleName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModuleRoleTagList((android.databinding.ObservableField<java.util.List<com.galtavia.reader.model.transformation.role.RoleTag>>) object, fieldId);
            case 6 :
                return onChangeModulePlayerName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeModuleRoleImg((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModuleHasTag((android.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeModuleGender((android.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeModuleDescription((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeColor((com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule) object, fieldId);
            case 12 :
                return onChangeModuleLoadStatus((android.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeModuleShowPartial((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Handlers for slots 0 to 13 share one shape: only fieldId 0, the whole-value notification an
     * observable sends when its value is set, marks the slot's bit. For this slot, bit 0x1 sits
     * only in mask 0x8004001, so just btnAddFirstTag's text is rebuilt.
     */
    private boolean onChangeModuleStrFirstAddTag(android.databinding.ObservableField<java.lang.String> ModuleStrFirstAddTag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 is in mask 0x8004002, which rebuilds tvNum's formatted text and its visibility.
     */
    private boolean onChangeModulePlayerCount(android.databinding.ObservableInt ModulePlayerCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is in masks 0x8006104 and 0x8004104, which drive the add-first-tag button, the tag
     * container and the tag count visibility.
     */
    private boolean onChangeModuleIsPublicRole(android.databinding.ObservableBoolean ModuleIsPublicRole, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 is in the large read mask 0xffe4a48 and in the play-state masks. A change here
     * reflows the spacers, the name views, the user name and every property of tvBookListAct.
     */
    private boolean onChangeModuleInPlayStatus(android.databinding.ObservableBoolean ModuleInPlayStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 only hits mask 0x8004010, which sets the same text on both role name views.
     */
    private boolean onChangeModuleRoleName(android.databinding.ObservableField<java.lang.String> ModuleRoleName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 hits mask 0x8004020, which resets ltTagBrief's data and the "see all" count text.
     */
    private boolean onChangeModuleRoleTagList(android.databinding.ObservableField<java.util.List<com.galtavia.reader.model.transformation.role.RoleTag>> ModuleRoleTagList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is in mask 0x8004048, which rebuilds tvUserName's text. The name itself is read
     * only while inPlayStatus is true.
     */
    private boolean onChangeModulePlayerName(android.databinding.ObservableField<java.lang.String> ModulePlayerName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 is in mask 0x801ca80, which reloads ivRole with the image string and the
     * gender-based drawable.
     */
    private boolean onChangeModuleRoleImg(android.databinding.ObservableField<java.lang.String> ModuleRoleImg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 shares masks 0x8006104 and 0x8004104 with isPublicRole, because both feed the
     * hidden-tags and add-first-tag decisions.
     */
    private boolean onChangeModuleHasTag(android.databinding.ObservableBoolean ModuleHasTag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 appears in the image mask and in the three tvBookListAct masks 0x81e4a08,
     * 0x8e04a08 and 0xf004a08, since gender selects between the male and female colour getters.
     */
    private boolean onChangeModuleGender(android.databinding.ObservableInt ModuleGender, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 hits mask 0x8004400, which sets tvDesc's text and hides the view when the
     * description is empty.
     */
    private boolean onChangeModuleDescription(android.databinding.ObservableField<java.lang.String> ModuleDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * fieldId 0 marks the whole colour module (bit 0x800), which hits all four colour outputs. The
     * twelve other ids each set one bit from 0x8000 to 0x4000000, so only the output using that
     * field is rebuilt. For example, id 38 sets 0x200000; among the view masks only 0x8e04a08
     * contains it, so only tvBookListAct's text is reset.
     */
    private boolean onChangeColor(com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule Color, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 129) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 131) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 81) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 130) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        else if (fieldId == 128) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        else if (fieldId == 132) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        else if (fieldId == 82) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        else if (fieldId == 235) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        // An id not listed above returns false, so no rebind is scheduled.
        return false;
    }
    /**
     * Bit 0x1000 hits mask 0x8005000, which passes the new int to the state switcher.
     */
    private boolean onChangeModuleLoadStatus(android.databinding.ObservableInt ModuleLoadStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 is only in mask 0x8006104, so it changes tvTagCount's visibility and nothing
     * else.
     */
    private boolean onChangeModuleShowPartial(android.databinding.ObservableBoolean ModuleShowPartial, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes. It computes only the values whose dirty bits are set, then calls
     * view setters only for masks that were hit.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        // The snapshot is taken and cleared under the lock, and the computing runs outside it. A
        // change that arrives during the pass sets fresh bits and schedules another pass instead
        // of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // The variables are read once into locals, so the whole pass works on the same module and
        // colour objects.
        com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel module = mModule;
        com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule color = mColor;
        // Every local starts at null, 0 or false. A branch that is skipped feeds these defaults to
        // any setter its mask still reaches.
        java.lang.String moduleStrFirstAddTag = null;
        android.databinding.ObservableField<java.lang.String> moduleStrFirstAddTag2 = null;
        boolean textUtilsIsEmptyModuleStrFirstAddTag = false;
        java.lang.String moduleStrFirstAddTagBtnAddFirstTagAndroidStringRoleAddFirstTag = null;
        OnClickListenerImpl moduleShowAllTagAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 moduleAddFirstTagAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 moduleOnActBtnClickAndroidViewViewOnClickListener = null;
        com.galtavia.reader.ui.widget.role.RoleTagBriefView.OnTagClickListener moduleOnTagClickListener = null;
        android.databinding.ObservableInt modulePlayerCount2 = null;
        int modulePlayerCount = 0;
        boolean modulePlayerCountInt0 = false;
        java.lang.String modulePlayerCountText = null;
        int modulePlayerCountVisibility = 0;
        android.databinding.ObservableBoolean moduleIsPublicRole2 = null;
        boolean moduleIsPublicRole = false;
        boolean moduleIsPublicRoleNot = false;
        android.databinding.ObservableBoolean moduleInPlayStatus2 = null;
        boolean moduleInPlayStatus = false;
        float moduleInPlayStatusPaddingBottom = 0.0f;
        int moduleInPlayStatusSingleRoleNameVisibility = 0;
        int moduleInPlayStatusRoleNameVisibility = 0;
        int moduleInPlayStatusSpaceVisibility = 0;
        int moduleInPlayStatusVisibility = 0;
        android.databinding.ObservableField<java.lang.String> moduleRoleName2 = null;
        java.lang.String moduleRoleName = null;
        android.databinding.ObservableField<java.util.List<com.galtavia.reader.model.transformation.role.RoleTag>> moduleRoleTagList2 = null;
        java.util.List<com.galtavia.reader.model.transformation.role.RoleTag> moduleRoleTagList = null;
        java.lang.String moduleRoleTagListSizeText = null;
        android.databinding.ObservableField<java.lang.String> moduleRoleImg2 = null;
        java.lang.String moduleRoleImg = null;
        android.databinding.ObservableInt moduleGender2 = null;
        int moduleGender = 0;
        boolean moduleGenderInt1 = false;
        android.databinding.ObservableField<java.lang.String> moduleDescription2 = null;
        java.lang.String moduleDescription = null;
        int moduleDescriptionVisibility = 0;
        android.databinding.ObservableInt moduleLoadStatus2 = null;
        int moduleLoadStatus = 0;
        android.databinding.ObservableField<java.lang.String> modulePlayerName2 = null;
        java.lang.String modulePlayerName = null;
        android.databinding.ObservableBoolean moduleHasTag2 = null;
        boolean moduleHasTagNot = false;
        boolean moduleTagsHidden = false;
        int flTagParentVisibility = 0;
        java.lang.String tvUserNameText = null;
        boolean moduleShowAddFirstTag = false;
        int btnAddFirstTagVisibility = 0;
        java.lang.String colorChangeBeAct = null;
        int colorUnSelectedTextColor = 0;
        java.lang.String colorMaleBeAct = null;
        java.lang.String colorFemaleBeAct = null;
        int colorMaleTextColor = 0;
        int colorFemaleTextColor = 0;
        android.graphics.drawable.Drawable colorMaleImg = null;
        android.graphics.drawable.Drawable colorFemaleImg = null;
        android.graphics.drawable.Drawable colorMaleSelBg = null;
        android.graphics.drawable.Drawable colorFemaleSelBg = null;
        android.graphics.drawable.Drawable colorMaleNorBg = null;
        android.graphics.drawable.Drawable colorFemaleNorBg = null;
        android.databinding.ObservableBoolean moduleShowPartial2 = null;
        boolean moduleShowPartial = false;
        int moduleShowPartialVisibility = 0;
        int tvTagCountVisibility = 0;

        // Only bits 0 to 27, the real change bits, can open the first batch. The branch bits above
        // 27 are set inside this batch.
        if ((dirtyFlags & 0xfffffffL) != 0) {


            // updateRegistration(0, ...) runs even when the module is null, so slot 0 is moved
            // from a previous module's field to the new one, or to nothing.
            if ((dirtyFlags & 0x8004001L) != 0) {
                    if (module != null) {
                        // read module.strFirstAddTag
                        moduleStrFirstAddTag2 = module.strFirstAddTag;
                    }
                    updateRegistration(0, moduleStrFirstAddTag2);


                    if (moduleStrFirstAddTag2 != null) {
                        // read module.strFirstAddTag.get()
                        moduleStrFirstAddTag = moduleStrFirstAddTag2.get();
                    }


                    // read TextUtils.isEmpty(module.strFirstAddTag.get())
                    textUtilsIsEmptyModuleStrFirstAddTag = android.text.TextUtils.isEmpty(moduleStrFirstAddTag);
                // Records whether strFirstAddTag is empty or null. If it is, the button shows the
                // role_add_first_tag string; otherwise it shows the value itself, for example
                // "Add" stays "Add".
                if((dirtyFlags & 0x8004001L) != 0) {
                    if(textUtilsIsEmptyModuleStrFirstAddTag) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }
            }
            // Listeners depend only on which module is bound, not on any observable, so they are
            // rebuilt only on a module change or a full rebind. With a null module the locals stay
            // null, and the setters further down clear the click handlers.
            if ((dirtyFlags & 0x8004000L) != 0) {


                    if (module != null) {
                        // read module::showAllTag
                        moduleShowAllTagAndroidViewViewOnClickListener = (((mModuleShowAllTagAndroidViewViewOnClickListener == null) ? (mModuleShowAllTagAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModuleShowAllTagAndroidViewViewOnClickListener).setValue(module));
                        // read module::addFirstTag
                        moduleAddFirstTagAndroidViewViewOnClickListener = (((mModuleAddFirstTagAndroidViewViewOnClickListener == null) ? (mModuleAddFirstTagAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModuleAddFirstTagAndroidViewViewOnClickListener).setValue(module));
                        // read module.onTagClickListener
                        moduleOnTagClickListener = module.onTagClickListener;
                        // read module::onActBtnClick
                        moduleOnActBtnClickAndroidViewViewOnClickListener = (((mModuleOnActBtnClickAndroidViewViewOnClickListener == null) ? (mModuleOnActBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mModuleOnActBtnClickAndroidViewViewOnClickListener).setValue(module));
                    }
            }
            // With a count of 0, tvNum becomes GONE. With a count of 3, tvNum shows role_act_num
            // formatted with 3 and is VISIBLE. The text is formatted with tvNum's resources in
            // both cases.
            if ((dirtyFlags & 0x8004002L) != 0) {


                    if (module != null) {
                        // read module.playerCount
                        modulePlayerCount2 = module.playerCount;
                    }
                    updateRegistration(1, modulePlayerCount2);


                    if (modulePlayerCount2 != null) {
                        // read module.playerCount.get()
                        modulePlayerCount = modulePlayerCount2.get();
                    }


                    // read (module.playerCount.get()) == (0)
                    modulePlayerCountInt0 = (modulePlayerCount) == (0);
                    // read String.format(@string/role_act_num, Integer.valueOf(module.playerCount.get()))
                    modulePlayerCountText = java.lang.String.format(tvNum.getResources().getString(R.string.role_act_num), java.lang.Integer.valueOf(modulePlayerCount));
                if((dirtyFlags & 0x8004002L) != 0) {
                    if(modulePlayerCountInt0) {
                            dirtyFlags |= 0x800000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000000L;
                    }
                }
                    // read (module.playerCount.get()) == (0) ? View.GONE : View.VISIBLE
                    modulePlayerCountVisibility = (modulePlayerCountInt0) ? (View.GONE) : (View.VISIBLE);
            }
            // The mask includes the showPartial bit 0x2000, so a showPartial change also rereads
            // isPublicRole before the hidden-tags value is recomputed.
            if ((dirtyFlags & 0x8006104L) != 0) {


                    if (module != null) {
                        // read module.isPublicRole
                        moduleIsPublicRole2 = module.isPublicRole;
                    }
                    updateRegistration(2, moduleIsPublicRole2);


                    if (moduleIsPublicRole2 != null) {
                        // read module.isPublicRole.get()
                        moduleIsPublicRole = moduleIsPublicRole2.get();
                    }
                // Second-word bit 0x2 marks a public role. Together with 0x100000000 below, it is
                // what allows the hasTag read later in the pass.
                if((dirtyFlags & 0x8004104L) != 0) {
                    if(moduleIsPublicRole) {
                            dirtyFlags_1 |= 0x2L;
                    }
                    else {
                            dirtyFlags_1 |= 0x1L;
                    }
                }


                    // read !(module.isPublicRole.get())
                    moduleIsPublicRoleNot = !(moduleIsPublicRole);
                if((dirtyFlags & 0x8006104L) != 0) {
                    if(moduleIsPublicRoleNot) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
            }
            // This mask is the union of every output that depends on play state: the twelve colour
            // field bits, gender, the colour module, player name and more. Because tvBookListAct's
            // text, background and colour each pick a side on inPlayStatus, any change to them
            // must reread it first.
            if ((dirtyFlags & 0xffe4a48L) != 0) {


                    if (module != null) {
                        // read module.inPlayStatus
                        moduleInPlayStatus2 = module.inPlayStatus;
                    }
                    updateRegistration(3, moduleInPlayStatus2);


                    if (moduleInPlayStatus2 != null) {
                        // read module.inPlayStatus.get()
                        moduleInPlayStatus = moduleInPlayStatus2.get();
                    }
                // Text branch: 0x20000000 means in play, so changeBeAct is read later; 0x10000000
                // means not in play, so the gender-dependent text is chosen.
                if((dirtyFlags & 0x8e04a08L) != 0) {
                    if(moduleInPlayStatus) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if((dirtyFlags & 0x8004008L) != 0) {
                    if(moduleInPlayStatus) {
                            dirtyFlags |= 0x80000000L;
                            dirtyFlags |= 0x800000000L;
                            dirtyFlags |= 0x800000000000L;
                            dirtyFlags |= 0x8000000000000L;
                            dirtyFlags_1 |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x400000000L;
                            dirtyFlags |= 0x400000000000L;
                            dirtyFlags |= 0x4000000000000L;
                            dirtyFlags_1 |= 0x100L;
                    }
                }
                // Background branch: 0x2000000000000 selects the selected drawables and
                // 0x1000000000000 selects the normal drawables, each by gender.
                if((dirtyFlags & 0x81e4a08L) != 0) {
                    if(moduleInPlayStatus) {
                            dirtyFlags |= 0x2000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000L;
                    }
                }
                // Text colour branch: in play (0x80000000000000) uses the gender text colour;
                // otherwise (0x40000000000000) uses unSelectedTextColor.
                if((dirtyFlags & 0xf004a08L) != 0) {
                    if(moduleInPlayStatus) {
                            dirtyFlags |= 0x80000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000000L;
                    }
                }
                // Bit 0x8000000000000000 is set only in play. It enables the playerName read
                // further down, so the user name is read only while in play.
                if((dirtyFlags & 0x8004048L) != 0) {
                    if(moduleInPlayStatus) {
                            dirtyFlags |= 0x8000000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000000000L;
                    }
                }
                // In play: padding 0, tvSingleRoleName GONE, tvRoleName VISIBLE, both spacers
                // INVISIBLE, tvRoleAct and tvUserName VISIBLE. Out of play: padding is the
                // galtavia_dp_4 dimension, tvSingleRoleName VISIBLE, tvRoleName INVISIBLE, spacers
                // GONE, and the last two views GONE.
                if((dirtyFlags & 0x8004008L) != 0) {
                    // read (module.inPlayStatus.get()) ? (0.0f) : (tvBookListAct.getResources().getDimension(R.dimen.galtavia_dp_4))
                    moduleInPlayStatusPaddingBottom = ((moduleInPlayStatus) ? (0.0f) : (tvBookListAct.getResources().getDimension(R.dimen.galtavia_dp_4)));
                    // read (module.inPlayStatus.get()) ? View.GONE : View.VISIBLE
                    moduleInPlayStatusSingleRoleNameVisibility = (moduleInPlayStatus) ? (View.GONE) : (View.VISIBLE);
                    // read (module.inPlayStatus.get()) ? View.VISIBLE : View.INVISIBLE
                    moduleInPlayStatusRoleNameVisibility = (moduleInPlayStatus) ? (View.VISIBLE) : (View.INVISIBLE);
                    // read (module.inPlayStatus.get()) ? View.INVISIBLE : View.GONE
                    moduleInPlayStatusSpaceVisibility = (moduleInPlayStatus) ? (View.INVISIBLE) : (View.GONE);
                    // read (module.inPlayStatus.get()) ? View.VISIBLE : View.GONE
                    moduleInPlayStatusVisibility = (moduleInPlayStatus) ? (View.VISIBLE) : (View.GONE);
                }
            }
            // One name value feeds both role name views. Which of the two can be seen is decided
            // by the play-state visibilities.
            if ((dirtyFlags & 0x8004010L) != 0) {


                    if (module != null) {
                        // read module.roleName
                        moduleRoleName2 = module.roleName;
                    }
                    updateRegistration(4, moduleRoleName2);


                    if (moduleRoleName2 != null) {
                        // read module.roleName.get()
                        moduleRoleName = moduleRoleName2.get();
                    }
            }
            // A null list counts as size 0. For example, 5 tags give role_look_all_tag formatted
            // with 5.
            if ((dirtyFlags & 0x8004020L) != 0) {


                    if (module != null) {
                        // read module.roleTagList
                        moduleRoleTagList2 = module.roleTagList;
                    }
                    updateRegistration(5, moduleRoleTagList2);


                    if (moduleRoleTagList2 != null) {
                        // read module.roleTagList.get()
                        moduleRoleTagList = moduleRoleTagList2.get();
                    }


                    // read String.format(@string/role_look_all_tag, Integer.valueOf(module.roleTagList.get().size()))
                    moduleRoleTagListSizeText = java.lang.String.format(tvTagCount.getResources().getString(R.string.role_look_all_tag), java.lang.Integer.valueOf(((moduleRoleTagList != null) ? (moduleRoleTagList.size()) : (0))));
            }
            // Image and gender are read together because ivRole's load call needs both. A gender
            // of 1 selects the male getters; any other value, including the default 0, selects the
            // female ones.
            if ((dirtyFlags & 0x801ca80L) != 0) {


                    if (module != null) {
                        // read module.roleImg
                        moduleRoleImg2 = module.roleImg;
                        // read module.gender
                        moduleGender2 = module.gender;
                    }
                    // Both slots are re-registered even when the module is null, which detaches
                    // them from an earlier module's fields.
                    updateRegistration(7, moduleRoleImg2);
                    updateRegistration(9, moduleGender2);


                    if (moduleRoleImg2 != null) {
                        // read module.roleImg.get()
                        moduleRoleImg = moduleRoleImg2.get();
                    }
                    if (moduleGender2 != null) {
                        // read module.gender.get()
                        moduleGender = moduleGender2.get();
                    }
                        // read (module.gender.get()) == (1)
                        moduleGenderInt1 = (moduleGender) == (1);
                    // These steps combine the play branch with gender. For example, not in play
                    // (0x1000000000000 set) with gender 1 sets 0x80000000000, which later reads
                    // maleNorBg.
                    if((dirtyFlags & 0x1000000000000L) != 0) {
                        if(moduleGenderInt1) {
                                dirtyFlags |= 0x80000000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000000000L;
                        }
                    }
                    if((dirtyFlags & 0x2000000000000L) != 0) {
                        if(moduleGenderInt1) {
                                dirtyFlags |= 0x200000000000L;
                        }
                        else {
                                dirtyFlags |= 0x100000000000L;
                        }
                    }
                    if((dirtyFlags & 0x80000000000000L) != 0) {
                        if(moduleGenderInt1) {
                                dirtyFlags |= 0x200000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x100000000000000L;
                        }
                    }
                    // For the out-of-play text, gender 1 sets second-word bit 0x20 (male text) and
                    // any other value sets 0x10 (female text).
                    if((dirtyFlags & 0x10000000L) != 0) {
                        if(moduleGenderInt1) {
                                dirtyFlags_1 |= 0x20L;
                        }
                        else {
                                dirtyFlags_1 |= 0x10L;
                        }
                    }
                    // Image branch: second-word bit 0x80 reads maleImg and 0x40 reads femaleImg.
                    if((dirtyFlags & 0x801ca80L) != 0) {
                        if(moduleGenderInt1) {
                                dirtyFlags_1 |= 0x80L;
                        }
                        else {
                                dirtyFlags_1 |= 0x40L;
                        }
                    }
            }
            // A null or empty description hides tvDesc with GONE; any other text makes it VISIBLE.
            if ((dirtyFlags & 0x8004400L) != 0) {


                    if (module != null) {
                        // read module.description
                        moduleDescription2 = module.description;
                    }
                    updateRegistration(10, moduleDescription2);


                    if (moduleDescription2 != null) {
                        // read module.description.get()
                        moduleDescription = moduleDescription2.get();
                    }


                    // read TextUtils.isEmpty(module.description.get())
                    boolean textUtilsIsEmptyModuleDescription = android.text.TextUtils.isEmpty(moduleDescription);
                    // read TextUtils.isEmpty(module.description.get()) ? View.GONE : View.VISIBLE
                    moduleDescriptionVisibility = (textUtilsIsEmptyModuleDescription) ? (View.GONE) : (View.VISIBLE);
                if((dirtyFlags & 0x8004400L) != 0) {
                    if(textUtilsIsEmptyModuleDescription) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }
            }
            // A null module or a null observable leaves the status at 0 for the switcher.
            if ((dirtyFlags & 0x8005000L) != 0) {


                    if (module != null) {
                        // read module.loadStatus
                        moduleLoadStatus2 = module.loadStatus;
                    }
                    updateRegistration(12, moduleLoadStatus2);


                    if (moduleLoadStatus2 != null) {
                        // read module.loadStatus.get()
                        moduleLoadStatus = moduleLoadStatus2.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8004001L) != 0) {
                // read TextUtils.isEmpty(module.strFirstAddTag.get()) ? @string/role_add_first_tag : module.strFirstAddTag.get()
                moduleStrFirstAddTagBtnAddFirstTagAndroidStringRoleAddFirstTag = ((textUtilsIsEmptyModuleStrFirstAddTag) ? (btnAddFirstTag.getResources().getString(R.string.role_add_first_tag)) : (moduleStrFirstAddTag));
        }
        // Taken only on the in-play branch. Out of play, tvUserName's text is null and playerName
        // is neither read nor registered.
        if ((dirtyFlags & 0x8000000000000000L) != 0) {

                if (module != null) {
                    // read module.playerName
                    modulePlayerName2 = module.playerName;
                }
                // Ties slot 6 to the current module's playerName so later changes come back
                // through onChangeModulePlayerName.
                updateRegistration(6, modulePlayerName2);


                if (modulePlayerName2 != null) {
                    // read module.playerName.get()
                    modulePlayerName = modulePlayerName2.get();
                }
        }
        // Either trigger means the role is public, so hasTag is read only for public roles. A null
        // hasTag observable counts as having no tag.
        if ((dirtyFlags & 0x100000000L) != 0 || (dirtyFlags_1 & 0x2L) != 0) {

                if (module != null) {
                    // read module.hasTag
                    moduleHasTag2 = module.hasTag;
                }
                updateRegistration(8, moduleHasTag2);


                // read !(module.hasTag.get())
                moduleHasTagNot = (moduleHasTag2 != null) ? !moduleHasTag2.get() : true;
        }
        // Runs when a play branch needs gender even though the first batch skipped the gender
        // read. For example, when only inPlayStatus changed, bit 0x8 is not in 0x801ca80. If the
        // observable is null, the gender read earlier in the pass is used.
        if ((dirtyFlags & 0x83000010000000L) != 0) {

                if (module != null) {
                    // read module.gender
                    moduleGender2 = module.gender;
                }
                updateRegistration(9, moduleGender2);


                // read (module.gender.get()) == (1)
                moduleGenderInt1 = (((moduleGender2 != null) ? (moduleGender2.get()) : (moduleGender)) == (1));
            // These branch steps repeat the ones in the first batch, so the right male or female
            // getter bits are set whichever block read gender.
            if((dirtyFlags & 0x1000000000000L) != 0) {
                if(moduleGenderInt1) {
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000L;
                }
            }
            if((dirtyFlags & 0x2000000000000L) != 0) {
                if(moduleGenderInt1) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
            }
            if((dirtyFlags & 0x80000000000000L) != 0) {
                if(moduleGenderInt1) {
                        dirtyFlags |= 0x200000000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000000L;
                }
            }
            if((dirtyFlags & 0x10000000L) != 0) {
                if(moduleGenderInt1) {
                        dirtyFlags_1 |= 0x20L;
                }
                else {
                        dirtyFlags_1 |= 0x10L;
                }
            }
            if((dirtyFlags & 0x801ca80L) != 0) {
                if(moduleGenderInt1) {
                        dirtyFlags_1 |= 0x80L;
                }
                else {
                        dirtyFlags_1 |= 0x40L;
                }
            }
        }
        // Reads only the colour getter on the play side that was taken: changeBeAct in play,
        // unSelectedTextColor out of play.
        if ((dirtyFlags & 0x40000020000000L) != 0) {

                if ((dirtyFlags & 0x40000000000000L) != 0 && color != null) {
                    // read color.unSelectedTextColor
                    colorUnSelectedTextColor = color.getUnSelectedTextColor();
                }
                if ((dirtyFlags & 0x20000000L) != 0 && color != null) {
                    // read color.changeBeAct
                    colorChangeBeAct = color.getChangeBeAct();
                }
        }
        // Tags are hidden when the role is not public, or when it is public and has no tag. For
        // example, public with no tag gives true, and public with a tag gives false.
        if ((dirtyFlags & 0x8006104L) != 0) {

                // read !(module.isPublicRole.get()) ? true : !(module.hasTag.get())
                moduleTagsHidden = ((moduleIsPublicRoleNot) ? (true) : (moduleHasTagNot));
            if((dirtyFlags & 0x8006104L) != 0) {
                if(moduleTagsHidden) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }
            if((dirtyFlags & 0x8004104L) != 0) {
                if(moduleTagsHidden) {
                        dirtyFlags |= 0x20000000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000000L;
                }
            }
                // With tags hidden, the tag container becomes GONE; otherwise it is VISIBLE.
                flTagParentVisibility = ((dirtyFlags & 0x8004104L) != 0 && moduleTagsHidden) ? (View.GONE) : (View.VISIBLE);
        }
        // Out of play, tvUserName gets null text even when a player name exists.
        if ((dirtyFlags & 0x8004048L) != 0) {

                // read (module.inPlayStatus.get()) ? module.playerName.get() : null
                tvUserNameText = ((moduleInPlayStatus) ? (modulePlayerName) : (null));
        }
        // The add-first-tag button shows only for a public role without a tag. Any non-public
        // role, or a public role that has a tag, gets GONE.
        if ((dirtyFlags & 0x8004104L) != 0) {

                // read (module.isPublicRole.get()) ? !(module.hasTag.get()) : false
                moduleShowAddFirstTag = ((moduleIsPublicRole) ? (moduleHasTagNot) : (false));
            if((dirtyFlags & 0x8004104L) != 0) {
                if(moduleShowAddFirstTag) {
                        dirtyFlags_1 |= 0x8L;
                }
                else {
                        dirtyFlags_1 |= 0x4L;
                }
            }
                btnAddFirstTagVisibility = (moduleShowAddFirstTag) ? (View.VISIBLE) : (View.GONE);
        }
        // Gender-branch bits in both words decide which colour getters are called. The whole block
        // is skipped when colour is null, leaving drawables null and colours 0.
        if ((dirtyFlags & 0x3003c0000000000L) != 0 || (dirtyFlags_1 & 0xf0L) != 0) {

                if (color != null) {
                    if ((dirtyFlags_1 & 0x20L) != 0) {
                        // read color.maleBeAct
                        colorMaleBeAct = color.getMaleBeAct();
                    }
                    if ((dirtyFlags & 0x200000000000000L) != 0) {
                        // read color.maleTextColor
                        colorMaleTextColor = color.getMaleTextColor();
                    }
                    if ((dirtyFlags_1 & 0x40L) != 0) {
                        // read color.femaleImg
                        colorFemaleImg = color.getFemaleImg();
                    }
                    if ((dirtyFlags & 0x100000000000L) != 0) {
                        // read color.femaleSelBg
                        colorFemaleSelBg = color.getFemaleSelBg();
                    }
                    if ((dirtyFlags & 0x40000000000L) != 0) {
                        // read color.femaleNorBg
                        colorFemaleNorBg = color.getFemaleNorBg();
                    }
                    if ((dirtyFlags_1 & 0x10L) != 0) {
                        // read color.femaleBeAct
                        colorFemaleBeAct = color.getFemaleBeAct();
                    }
                    if ((dirtyFlags & 0x200000000000L) != 0) {
                        // read color.maleSelBg
                        colorMaleSelBg = color.getMaleSelBg();
                    }
                    if ((dirtyFlags & 0x80000000000L) != 0) {
                        // read color.maleNorBg
                        colorMaleNorBg = color.getMaleNorBg();
                    }
                    if ((dirtyFlags_1 & 0x80L) != 0) {
                        // read color.maleImg
                        colorMaleImg = color.getMaleImg();
                    }
                    if ((dirtyFlags & 0x100000000000000L) != 0) {
                        // read color.femaleTextColor
                        colorFemaleTextColor = color.getFemaleTextColor();
                    }
                }
        }
        // Bit 0x10000000000 is set only when tags are not hidden, so showPartial is read and
        // registered only in that case.
        if ((dirtyFlags & 0x10000000000L) != 0) {

                if (module != null) {
                    // read module.showPartial
                    moduleShowPartial2 = module.showPartial;
                }
                updateRegistration(13, moduleShowPartial2);


                if (moduleShowPartial2 != null) {
                    // read module.showPartial.get()
                    moduleShowPartial = moduleShowPartial2.get();
                }
            if((dirtyFlags & 0x10000000000L) != 0) {
                if(moduleShowPartial) {
                        dirtyFlags |= 0x2000000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000000L;
                }
            }
                // read (module.showPartial.get()) ? View.VISIBLE : View.GONE
                moduleShowPartialVisibility = (moduleShowPartial) ? (View.VISIBLE) : (View.GONE);
        }
        // tvTagCount is GONE when tags are hidden; otherwise it follows showPartial, VISIBLE or
        // GONE.
        if ((dirtyFlags & 0x8006104L) != 0) {
                tvTagCountVisibility = (moduleTagsHidden) ? (View.GONE) : (moduleShowPartialVisibility);
        }
        // Each pick uses its branch bit from this pass and falls back to null or 0 when the bit is
        // unset. The setters below use the same masks that set those bits.
        android.graphics.drawable.Drawable genderNorBg = ((dirtyFlags & 0x1000000000000L) != 0) ? ((moduleGenderInt1) ? (colorMaleNorBg) : (colorFemaleNorBg)) : (null);
        android.graphics.drawable.Drawable genderSelBg = ((dirtyFlags & 0x2000000000000L) != 0) ? ((moduleGenderInt1) ? (colorMaleSelBg) : (colorFemaleSelBg)) : (null);
        int genderTextColor = ((dirtyFlags & 0x80000000000000L) != 0) ? ((moduleGenderInt1) ? (colorMaleTextColor) : (colorFemaleTextColor)) : (0);
        java.lang.String genderBeAct = ((dirtyFlags & 0x10000000L) != 0) ? ((moduleGenderInt1) ? (colorMaleBeAct) : (colorFemaleBeAct)) : (null);
        android.graphics.drawable.Drawable genderImg = ((dirtyFlags & 0x801ca80L) != 0) ? ((moduleGenderInt1) ? (colorMaleImg) : (colorFemaleImg)) : (null);
        // Example: not in play with gender 2 gives text femaleBeAct, background femaleNorBg and
        // colour unSelectedTextColor. In play with gender 1 gives changeBeAct, maleSelBg and
        // maleTextColor.
        java.lang.String tvBookListActText = ((dirtyFlags & 0x8e04a08L) != 0) ? ((moduleInPlayStatus) ? (colorChangeBeAct) : (genderBeAct)) : (null);
        android.graphics.drawable.Drawable tvBookListActBackground = ((dirtyFlags & 0x81e4a08L) != 0) ? ((moduleInPlayStatus) ? (genderSelBg) : (genderNorBg)) : (null);
        int tvBookListActTextColor = ((dirtyFlags & 0xf004a08L) != 0) ? ((moduleInPlayStatus) ? (genderTextColor) : (colorUnSelectedTextColor)) : (0);
        // All four click and tag handlers are set together from the same module. Null values, when
        // the module is null, remove them.
        if ((dirtyFlags & 0x8004000L) != 0) {
            this.btnAddFirstTag.setOnClickListener(moduleAddFirstTagAndroidViewViewOnClickListener);
            this.ltTagBrief.setOnTagClickListener(moduleOnTagClickListener);
            this.tvBookListAct.setOnClickListener(moduleOnActBtnClickAndroidViewViewOnClickListener);
            this.tvTagCount.setOnClickListener(moduleShowAllTagAndroidViewViewOnClickListener);
        }
        // Sets either the module's string or the role_add_first_tag fallback chosen earlier.
        if ((dirtyFlags & 0x8004001L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.btnAddFirstTag, moduleStrFirstAddTagBtnAddFirstTagAndroidStringRoleAddFirstTag);
        }
        // Both visibilities come from the same public-role and has-tag inputs, so they are written
        // together.
        if ((dirtyFlags & 0x8004104L) != 0) {
            this.btnAddFirstTag.setVisibility(btnAddFirstTagVisibility);
            this.flTagParent.setVisibility(flTagParentVisibility);
        }
        // Passes the role image string together with the gender-chosen drawable from the colour
        // module.
        if ((dirtyFlags & 0x801ca80L) != 0) {
            BindingAdapterUtil.loadImage(this.ivRole, moduleRoleImg, genderImg);
        }
        // The tag view and the "see all" count are refreshed together from the same list.
        if ((dirtyFlags & 0x8004020L) != 0) {
            this.ltTagBrief.setData(moduleRoleTagList);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTagCount, moduleRoleTagListSizeText);
        }
        // Every play-state visibility and the action button's bottom padding are written together
        // from one inPlayStatus read.
        if ((dirtyFlags & 0x8004008L) != 0) {
            this.space1.setVisibility(moduleInPlayStatusSpaceVisibility);
            this.space2.setVisibility(moduleInPlayStatusSpaceVisibility);
            android.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.tvBookListAct, moduleInPlayStatusPaddingBottom);
            this.tvRoleAct.setVisibility(moduleInPlayStatusVisibility);
            this.tvRoleName.setVisibility(moduleInPlayStatusRoleNameVisibility);
            this.tvSingleRoleName.setVisibility(moduleInPlayStatusSingleRoleNameVisibility);
            this.tvUserName.setVisibility(moduleInPlayStatusVisibility);
        }
        // Hands the raw load status int to the shared switcher adapter.
        if ((dirtyFlags & 0x8005000L) != 0) {
            BindingAdapterUtil.setCommonStateSwitcher(this.stateSwitcher, moduleLoadStatus);
        }
        // The background, text and text colour of tvBookListAct each have their own mask, so a
        // single colour field change resets only one of them.
        if ((dirtyFlags & 0x81e4a08L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvBookListAct, tvBookListActBackground);
        }
        if ((dirtyFlags & 0x8e04a08L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBookListAct, tvBookListActText);
        }
        if ((dirtyFlags & 0xf004a08L) != 0) {
            this.tvBookListAct.setTextColor(tvBookListActTextColor);
        }
        // Text and visibility come from the same description read.
        if ((dirtyFlags & 0x8004400L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, moduleDescription);
            this.tvDesc.setVisibility(moduleDescriptionVisibility);
        }
        // The formatted count and the hide-at-zero visibility come from the same playerCount read.
        if ((dirtyFlags & 0x8004002L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNum, modulePlayerCountText);
            this.tvNum.setVisibility(modulePlayerCountVisibility);
        }
        // Both views receive identical text; only their visibilities differ with play state.
        if ((dirtyFlags & 0x8004010L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRoleName, moduleRoleName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSingleRoleName, moduleRoleName);
        }
        // Uses the visibility combined from hidden tags and showPartial.
        if ((dirtyFlags & 0x8006104L) != 0) {
            this.tvTagCount.setVisibility(tvTagCountVisibility);
        }
        // Writes the player name in play and null otherwise.
        if ((dirtyFlags & 0x8004048L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, tvUserNameText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model that receives the click.
         */
        private com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel value;
        /**
         * Returns null for a null model, so the caller gets no listener to attach.
         */
        public OnClickListenerImpl setValue(com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Clicks on tvTagCount go to the model's showAllTag with the clicked view.
            this.value.showAllTag(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, used for btnAddFirstTag.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel value;
        public OnClickListenerImpl1 setValue(com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Clicks on btnAddFirstTag go to the model's addFirstTag.
            this.value.addFirstTag(view); 
        }
    }
    /**
     * Same pattern again, used for tvBookListAct.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel value;
        public OnClickListenerImpl2 setValue(com.galtavia.reader.ui.viewmodel.role.SingleRoleDetailViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Clicks on tvBookListAct go to the model's onActBtnClick.
            this.value.onActBtnClick(view); 
        }
    }
}
