/*
 * Binds one row of a role list to two inputs: a RoleDetailViewModule with role data, play state
 * and click handlers, and a RoleInfoColorModule with gender-specific images, colours and texts.
 * Setters and observable callbacks record what changed as bits in mDirtyFlags and ask for a
 * rebind. executeBindings later snapshots and clears those bits, derives text, visibility,
 * drawables and listeners, and writes only the views whose inputs changed. The colour object is
 * registered for callbacks as soon as setColor runs, while the module's observable fields are
 * registered as executeBindings reads them. Three small listener classes forward button clicks to
 * the module.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule;
import com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule;
import com.galtavia.reader.ui.widget.role.RoleTagBriefView;

import java.util.List;

/**
 * Holds a final reference to each view of the row layout. The constructor fills them all from one
 * bindings array, and they are not reassigned afterwards.
 */
public class ListItemRoleBookListBinding extends ViewDataBinding {
    
    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have ids but no bound expressions. They are placed in slots after the bound
     * ones and, unlike the bound views, keep their tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final TextView btnAddFirstTag;
    @NonNull
    public final FrameLayout flTagParent;
    @NonNull
    public final ImageView ivRole;
    @NonNull
    public final ImageView ivRoleAct;
    @NonNull
    public final RoleTagBriefView ltTagBrief;
    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private RoleDetailViewModule mModule;
    /**
     * These listener objects are created on the first bind with a non-null module and reused after
     * that. executeBindings only repoints them at the current module.
     */
    private ListItemRoleBookListBinding.OnClickListenerImpl mModuleShowAllTagAndroidViewViewOnClickListener;
    private ListItemRoleBookListBinding.OnClickListenerImpl1 mModuleAddFirstTagAndroidViewViewOnClickListener;
    private ListItemRoleBookListBinding.OnClickListenerImpl2 mModuleOnActBtnClickAndroidViewViewOnClickListener;
    @Nullable
    private RoleInfoColorModule mColor;
    @NonNull
    public final View space;
    @NonNull
    public final View space1;
    @NonNull
    public final View space2;
    @NonNull
    public final TextView tvBookListAct;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvNum;
    @NonNull
    public final TextView tvOnlyRoleName;
    @NonNull
    public final TextView tvRoleName;
    @NonNull
    public final TextView tvTagCount;
    @NonNull
    public final TextView tvUserName;
    
    /**
     * Pending-change bits. 0x1, 0x2, 0x4 and 0x10 mark the module's roleName, roleTagList,
     * playerName and hasRoleTag fields, and 0x8 marks the colour object as a whole. 0x20 marks a
     * new module, 0x40 to 0x20000 mark single colour properties, and 0x40000 marks full
     * invalidation. Higher bits are only ever set on the local copy inside executeBindings.
     */
    private long mDirtyFlags;
    /**
     * Second flag word. It is cleared together with mDirtyFlags and also consulted by
     * hasPendingBindings.
     */
    private long mDirtyFlags_1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
    	// The bound views occupy slots 0 to 14, so these two take 15 and 16 of the 17-slot array
    	// that mapBindings builds.
    	sViewsWithIds.put(R.id.space, 15);
    	sViewsWithIds.put(R.id.barrier, 16);
    }
    
    /**
     * Resolves all 17 views in one mapBindings pass, clears the tag of each bound view, then
     * forces a first full bind. The 5 passed to the superclass is the number of observable slots,
     * matching localFieldId cases 0 to 4 in onFieldChange.
     */
    public ListItemRoleBookListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 5);
        // Flags start fully set, and invalidateAll right below replaces them with the single
        // full-invalidation bit.
        this.mDirtyFlags = -1L;
        this.mDirtyFlags_1 = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.barrier = (Barrier)bindings[16];
        this.btnAddFirstTag = (TextView)bindings[14];
        this.btnAddFirstTag.setTag(null);
        this.flTagParent = (FrameLayout)bindings[11];
        this.flTagParent.setTag(null);
        this.ivRole = (ImageView)bindings[1];
        this.ivRole.setTag(null);
        this.ivRoleAct = (ImageView)bindings[2];
        this.ivRoleAct.setTag(null);
        this.ltTagBrief = (RoleTagBriefView)bindings[12];
        this.ltTagBrief.setTag(null);
        this.mboundView0 = (ConstraintLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.space = (View)bindings[15];
        this.space1 = (View)bindings[6];
        this.space1.setTag(null);
        this.space2 = (View)bindings[8];
        this.space2.setTag(null);
        this.tvBookListAct = (TextView)bindings[7];
        this.tvBookListAct.setTag(null);
        this.tvDesc = (TextView)bindings[10];
        this.tvDesc.setTag(null);
        this.tvNum = (TextView)bindings[9];
        this.tvNum.setTag(null);
        this.tvOnlyRoleName = (TextView)bindings[5];
        this.tvOnlyRoleName.setTag(null);
        this.tvRoleName = (TextView)bindings[4];
        this.tvRoleName.setTag(null);
        this.tvTagCount = (TextView)bindings[13];
        this.tvTagCount.setTag(null);
        this.tvUserName = (TextView)bindings[3];
        this.tvUserName.setTag(null);
        // Tags the root view with this binding so the binding can be found again from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    /**
     * Sets only bit 0x40000. Each view-writing block in executeBindings tests a mask that contains
     * that bit, so the next pass recomputes and writes every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                this.mDirtyFlags = 262144L;
                this.mDirtyFlags_1 = 0L;
        }
        this.requestRebind();
    }
    
    /**
     * Stays true while any bit in either word is set, which is until executeBindings has consumed
     * them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags == 0L && this.mDirtyFlags_1 == 0L ? false : true;
        }
    }
    
    /**
     * Routes a variable by id: 139 goes to setModule and 45 to setColor. Any other id is ignored
     * and reported as false. An object of the wrong type for a matching id fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (139 == variableId) {
            this.setModule((RoleDetailViewModule)variable);
        } else {
            if (45 != variableId) {
                variableSet = false;
            } else {
                this.setColor((RoleInfoColorModule)variable);
            }
        }
        return variableSet;
    }
    
    /**
     * Stores the module and marks bit 0x20, which is part of almost every mask below. The module
     * is not observed itself. Its observable fields are registered while executeBindings reads
     * them, so replacing the module moves those callbacks to the new instance's fields on the next
     * pass.
     */
    public void setModule(@Nullable RoleDetailViewModule Module) {
        this.mModule = Module;
        synchronized(this) {
                this.mDirtyFlags |= 32L;
        }
        this.notifyPropertyChanged(139);
        super.requestRebind();
    }
    
    /**
     * Registers the colour object in slot 3 before storing it, so its property changes arrive in
     * onChangeColor. Bit 0x8 then feeds the role image and the action-button blocks.
     */
    public void setColor(@Nullable RoleInfoColorModule Color) {
        this.updateRegistration(3, Color);
        this.mColor = Color;
        synchronized(this) {
                this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(45);
        super.requestRebind();
    }
    
    /**
     * Dispatches a change by the slot used in updateRegistration: 0 roleName, 1 roleTagList, 2
     * playerName, 3 colour, 4 hasRoleTag. The returned value tells the superclass whether to
     * schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result = false;
        switch(localFieldId) {
            case 0:
                result = this.onChangeModuleRoleName((ObservableField<String>)object, fieldId);
                break;
            case 1:
                result = this.onChangeModuleRoleTagList((ObservableField<List<RoleTag>>)object, fieldId);
                break;
            case 2:
                result = this.onChangeModulePlayerName((ObservableField<String>)object, fieldId);
                break;
            case 3:
                result = this.onChangeColor((RoleInfoColorModule)object, fieldId);
                break;
            case 4:
                result = this.onChangeModuleHasRoleTag((ObservableBoolean)object, fieldId);
        }
        return result;
    }
    
    /**
     * Only fieldId 0 marks bit 0x1. That is the whole-value change that an ObservableField reports
     * from set. Any other id returns false and schedules nothing.
     */
    private boolean onChangeModuleRoleName(ObservableField<String> ModuleRoleName, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                        this.mDirtyFlags |= 1L;
                        break;
                }
            default:
                result = false;
        }
        return result;
    }
    
    /**
     * Same pattern for the tag list: bit 0x2 is in mask 0x40022, which refreshes ltTagBrief's data
     * and the tag-count text.
     */
    private boolean onChangeModuleRoleTagList(ObservableField<List<RoleTag>> ModuleRoleTagList, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                        this.mDirtyFlags |= 2L;
                        break;
                }
            default:
                result = false;
        }
        return result;
    }
    
    /**
     * Bit 0x4 reaches the user-name text only through the in-play branch, so changes while out of
     * play have no visible effect.
     */
    private boolean onChangeModulePlayerName(ObservableField<String> ModulePlayerName, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                        this.mDirtyFlags |= 4L;
                        break;
                }
            default:
                result = false;
        }
        return result;
    }
    
    /**
     * fieldId 0, meaning the whole object changed, marks bit 0x8. Each of the twelve listed
     * property ids marks its own bit, so only values depending on that property are recomputed.
     * For example, id 80 sets 2048 (0x800), which lies in mask 0x40f28 and refreshes only the
     * action-button background. Unknown ids return false.
     */
    private boolean onChangeColor(RoleInfoColorModule Color, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            default:
                if(fieldId == 78) {
                    synchronized(this) {
                                this.mDirtyFlags |= 16384L;
                                return result;
                    }
                }
    
                if(fieldId == 79) {
                    synchronized(this) {
                                this.mDirtyFlags |= 128L;
                                return result;
                    }
                }
    
                if(fieldId == 80) {
                    synchronized(this) {
                                this.mDirtyFlags |= 2048L;
                                return result;
                    }
                }
    
                if(fieldId == 81) {
                    synchronized(this) {
                                this.mDirtyFlags |= 512L;
                                return result;
                    }
                }
    
                if(fieldId == 82) {
                    synchronized(this) {
                                this.mDirtyFlags |= 65536L;
                                return result;
                    }
                }
    
                if(fieldId == 128) {
                    synchronized(this) {
                                this.mDirtyFlags |= 8192L;
                                return result;
                    }
                }
    
                if(fieldId == 129) {
                    synchronized(this) {
                                this.mDirtyFlags |= 64L;
                                return result;
                    }
                }
    
                if(fieldId == 130) {
                    synchronized(this) {
                                this.mDirtyFlags |= 1024L;
                                return result;
                    }
                }
    
                if(fieldId == 131) {
                    synchronized(this) {
                                this.mDirtyFlags |= 256L;
                                return result;
                    }
                }
    
                if(fieldId == 132) {
                    synchronized(this) {
                                this.mDirtyFlags |= 32768L;
                                return result;
                    }
                }
    
                if(fieldId == 235) {
                    synchronized(this) {
                                this.mDirtyFlags |= 131072L;
                                return result;
                    }
                }
    
                if(fieldId == 38) {
                    synchronized(this) {
                                this.mDirtyFlags |= 4096L;
                                return result;
                    }
                }
    
                result = false;
                break;
            case 0:
                synchronized(this) {
                        this.mDirtyFlags |= 8L;
                        break;
                }
        }
        return result;
    }
    
    /**
     * Bit 0x10 is in mask 0x40030, so a change to hasRoleTag recomputes the visibility of the
     * add-tag button, tag container and tag count.
     */
    private boolean onChangeModuleHasRoleTag(ObservableBoolean ModuleHasRoleTag, int fieldId) {
        boolean result = true;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                        this.mDirtyFlags |= 16L;
                        break;
                }
            default:
                result = false;
        }
        return result;
    }
    
    /**
     * Copies and clears both flag words under the lock, then works only on the local copy. A
     * change arriving mid-pass therefore sets fresh bits and leads to another pass. Higher bits
     * are ORed into the copy to record which side of a condition was taken, so later steps call
     * only the getters that side needs.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
            long dirtyFlags_1 = this.mDirtyFlags_1;
            this.mDirtyFlags_1 = 0L;
        }
        // Reads both variables into locals once, so the whole pass uses one module and one colour
        // object even if a setter runs meanwhile.
        RoleDetailViewModule module = this.mModule;
        RoleInfoColorModule color = this.mColor;
        OnClickListenerImpl2 moduleOnActBtnClickAndroidViewViewOnClickListener = null;
        RoleTagBriefView.OnTagClickListener moduleOnTagClickListener = null;
        String roleInfoDescription = null;
        OnClickListenerImpl1 moduleAddFirstTagAndroidViewViewOnClickListener = null;
        OnClickListenerImpl moduleShowAllTagAndroidViewViewOnClickListener = null;
        String roleInfoRoleImg = null;
        List<RoleTag> moduleRoleTagList = null;
        String tagCountText = null;
        float tvBookListActPaddingBottom = 0.0F;
        boolean moduleInPlayStatus = false;
        int spaceVisibility = 0;
        int playVisibility = 0;
        boolean isStrFirstAddTagEmpty = false;
        boolean moduleIsPublicRole = false;
        boolean isRoleMale = false;
        boolean isNotPublicRole = false;
        int roleNameVisibility = 0;
        int onlyRoleNameVisibility = 0;
        int numVisibility = 0;
        String strFirstAddTag = null;
        String numRoleActNum = null;
        int descVisibility = 0;
        String moduleRoleName = null;
        // 0x7ffff spans all 19 input bits. This first group is skipped when none of them is set.
        if((dirtyFlags & 0x7ffffL) != 0L) {
            // Values that depend only on a new module or full invalidation, not on any observable
            // field.
            if((dirtyFlags & 0x40020L) != 0L) {
                CharSequence moduleDescription = null;
                int modulePlayerCount = 0;
                // With a null module, the listeners, description and tag hint stay null and the
                // player count stays 0. The later view writes then clear the click listeners and
                // hide the count.
                if(module != null) {
                    strFirstAddTag = module.getStrFirstAddTag();
                    if(this.mModuleShowAllTagAndroidViewViewOnClickListener == null) {
                        this.mModuleShowAllTagAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    moduleShowAllTagAndroidViewViewOnClickListener = this.mModuleShowAllTagAndroidViewViewOnClickListener.setValue(module);
                    modulePlayerCount = module.getPlayerCount();
                    if(this.mModuleAddFirstTagAndroidViewViewOnClickListener == null) {
                        this.mModuleAddFirstTagAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    moduleAddFirstTagAndroidViewViewOnClickListener = this.mModuleAddFirstTagAndroidViewViewOnClickListener.setValue(module);
                    moduleOnTagClickListener = module.getOnTagClickListener();
                    moduleDescription = module.getDescription();
                    if(this.mModuleOnActBtnClickAndroidViewViewOnClickListener == null) {
                        this.mModuleOnActBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    moduleOnActBtnClickAndroidViewViewOnClickListener = this.mModuleOnActBtnClickAndroidViewViewOnClickListener.setValue(module);
                }
                // A null or empty hint picks the fallback resource text further down.
                isStrFirstAddTagEmpty = TextUtils.isEmpty(strFirstAddTag);
                boolean noPlayer = modulePlayerCount == 0;
                boolean isDescriptionEmpty = TextUtils.isEmpty(moduleDescription);
                if((dirtyFlags & 0x40020L) != 0L) {
                    if(isStrFirstAddTagEmpty) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                if((dirtyFlags & 0x40020L) != 0L) {
                    if(noPlayer) {
                        dirtyFlags |= 0x4000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000000L;
                    }
                }
                if((dirtyFlags & 0x40020L) != 0L) {
                    if(isDescriptionEmpty) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // View constants: 8 is GONE and 0 is VISIBLE. The use count is hidden when the
                // player count is 0, and the description when it is null or empty.
                numVisibility = noPlayer ? 8 : 0;
                descVisibility = isDescriptionEmpty ? 8 : 0;
            }
            // Mask 0x400e8 adds colour bits 0x8, 0x40 and 0x80 to the module bits, because the
            // role image's placeholder drawable comes from the colour object.
            if((dirtyFlags & 0x400e8L) != 0L) {
                RoleInfo roleInfo = null;
                if(module != null) {
                    roleInfo = module.getRoleInfo();
                }
                int roleInfoGender = 0;
                if(roleInfo != null) {
                    roleInfoGender = roleInfo.getGender();
                    roleInfoRoleImg = roleInfo.getRoleImg();
                }
                // roleInfo gender 1 selects the male placeholder. Any other value, including the 0
                // used for a null roleInfo, selects the female one.
                isRoleMale = roleInfoGender == 1;
                if((dirtyFlags & 0x400e8L) != 0L) {
                    if(isRoleMale) {
                        dirtyFlags |= 0x1000000000000L;
                    } else {
                        dirtyFlags |= 0x800000000000L;
                    }
                }
                if((dirtyFlags & 0x40020L) != 0L) {
                    int roleInfoUseNum = 0;
                    if(roleInfo != null) {
                        roleInfoUseNum = roleInfo.getUseNum();
                        roleInfoDescription = roleInfo.getDescription();
                    }
                    // Fills the role_act_num format with the use count. For example, a use count
                    // of 12 passes 12 as the argument, and a null roleInfo passes 0.
                    numRoleActNum = String.format(this.tvNum.getResources().getString(R.string.role_act_num), Integer.valueOf(roleInfoUseNum));
                }
            }
            // The public-role flag is needed only by the tag area, whose mask 0x40030 adds the
            // hasRoleTag bit 0x10 to the module bits.
            if((dirtyFlags & 0x40030L) != 0L) {
                if(module != null) {
                    moduleIsPublicRole = module.isPublicRole();
                }
                if((dirtyFlags & 0x40030L) != 0L) {
                    if(moduleIsPublicRole) {
                        dirtyFlags |= 0x100000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000L;
                    }
                }
                // The bits 0x100000000000 and 0x2000000000000000 are both set exactly when the
                // role is public. The hasRoleTag read below tests for either of them.
                isNotPublicRole = !moduleIsPublicRole;
                if((dirtyFlags & 0x40030L) != 0L) {
                    if(isNotPublicRole) {
                        dirtyFlags |= 0x4000000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000000000L;
                    }
                }
            }
            // Mask 0x7ff2c is the union of the masks of every block that branches on play state,
            // so the state is read whenever any of them is pending.
            if((dirtyFlags & 0x7ff2cL) != 0L) {
                if(module != null) {
                    moduleInPlayStatus = module.inPlayStatus();
                }
                // Each pair of bits records in-play or not for one consumer: button text
                // (0x47028), background (0x40f28), text colour (0x78028) and user name (0x40024).
                // The gender block later turns the not-in-play and in-play bits into single-gender
                // getter calls.
                if((dirtyFlags & 0x47028L) != 0L) {
                    if(moduleInPlayStatus) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x40020L) != 0L) {
                    if(moduleInPlayStatus) {
                        dirtyFlags |= 0x400000L | 0x1000000L | 0x400000000L | 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x200000L | 0x800000L | 0x200000000L | 0x2000000000L | 0x8000000000000000L;
                    }
                }
                if((dirtyFlags & 0x40f28L) != 0L) {
                    if(moduleInPlayStatus) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                if((dirtyFlags & 0x78028L) != 0L) {
                    if(moduleInPlayStatus) {
                        dirtyFlags |= 0x40000000000L;
                    } else {
                        dirtyFlags |= 0x20000000000L;
                    }
                }
                if((dirtyFlags & 0x40024L) != 0L) {
                    if(moduleInPlayStatus) {
                        dirtyFlags |= 0x100000000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000000L;
                    }
                }
                if((dirtyFlags & 0x40020L) != 0L) {
                    if(moduleInPlayStatus) {
                        // In play mode the action button has no bottom padding. Otherwise it gets
                        // the galtavia_dp_4 dimension.
                        tvBookListActPaddingBottom = 0.0F;
                    } else {
                        tvBookListActPaddingBottom = this.tvBookListAct.getResources().getDimension(R.dimen.galtavia_dp_4);
                    }
                    // In play, the act icon and user name are VISIBLE, the spacers INVISIBLE (4,
                    // still taking space), tvRoleName shown and tvOnlyRoleName GONE. Out of play,
                    // the icon, user name and spacers are GONE, tvRoleName is INVISIBLE and
                    // tvOnlyRoleName is shown.
                    playVisibility = moduleInPlayStatus ? 0 : 8;
                    spaceVisibility = moduleInPlayStatus ? 4 : 8;
                    roleNameVisibility = moduleInPlayStatus ? 0 : 4;
                    onlyRoleNameVisibility = moduleInPlayStatus ? 8 : 0;
                }
            }
            if((dirtyFlags & 0x40021L) != 0L) {
                ObservableField<String> moduleRoleNameField = null;
                if(module != null) {
                    moduleRoleNameField = module.roleName;
                }
                // Moves slot 0's callback to the current module's roleName field, so later edits
                // to that field set bit 0x1.
                this.updateRegistration(0, moduleRoleNameField);
                if(moduleRoleNameField != null) {
                    moduleRoleName = moduleRoleNameField.get();
                }
            }
            if((dirtyFlags & 0x40022L) != 0L) {
                ObservableField<List<RoleTag>> moduleRoleTagListField = null;
                if(module != null) {
                    moduleRoleTagListField = module.roleTagList;
                }
                this.updateRegistration(1, moduleRoleTagListField);
                if(moduleRoleTagListField != null) {
                    moduleRoleTagList = moduleRoleTagListField.get();
                }
                // A null list counts as 0 tags. For example, three tags pass 3 to the
                // role_look_all_tag format.
                int roleTagListSize = moduleRoleTagList != null ? moduleRoleTagList.size() : 0;
                tagCountText = String.format(this.tvTagCount.getResources().getString(R.string.role_look_all_tag), Integer.valueOf(roleTagListSize));
            }
        }

        // Fall back to the default hint when the module has no text for the add-tag button.
        if((dirtyFlags & 0x40020L) != 0L && isStrFirstAddTagEmpty) {
            strFirstAddTag = this.btnAddFirstTag.getResources().getString(R.string.role_add_first_tag);
        }
        String modulePlayerName = null;
        // The player name is fetched, and its slot registered, only when the in-play branch for
        // the user name was taken. Otherwise the text stays null.
        if((dirtyFlags & 0x100000000000000L) != 0L) {
            ObservableField<String> modulePlayerNameField = null;
            if(module != null) {
                modulePlayerNameField = module.playerName;
            }
            this.updateRegistration(2, modulePlayerNameField);
            if(modulePlayerNameField != null) {
                modulePlayerName = modulePlayerNameField.get();
            }
        }
        boolean isModuleMale = false;
        // Module gender is read only if one of four gender-dependent branches is pending:
        // not-in-play text 0x80000, normal background 0x800000000, selected background
        // 0x1000000000 or in-play text colour 0x40000000000.
        if((dirtyFlags & 0x41800080000L) != 0L) {
            int moduleGender = 0;
            if(module != null) {
                moduleGender = module.getGender();
            }
            isModuleMale = moduleGender == 1;
            // Each check converts the branch taken into a male or a female bit, so the colour
            // getters below run for one gender only.
            if((dirtyFlags & 0x800000000L) != 0L) {
                if(isModuleMale) {
                    dirtyFlags |= 0x40000000L;
                } else {
                    dirtyFlags |= 0x20000000L;
                }
            }
            if((dirtyFlags & 0x1000000000L) != 0L) {
                if(isModuleMale) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            if((dirtyFlags & 0x40000000000L) != 0L) {
                if(isModuleMale) {
                    dirtyFlags |= 0x400000000000L;
                } else {
                    dirtyFlags |= 0x200000000000L;
                }
            }
            if((dirtyFlags & 0x80000L) != 0L) {
                if(isModuleMale) {
                    dirtyFlags |= 0x1000000000000000L;
                } else {
                    dirtyFlags |= 0x800000000000000L;
                }
            }
        }
        Drawable colorFemaleImg = null;
        Drawable colorMaleImg = null;
        String colorChangeBeAct = null;
        int colorUnSelectedTextColor = 0;
        // These colour values do not depend on module gender: the placeholder images, the
        // unselected text colour and the in-play change text. Each getter runs only if its branch
        // bit is set and color is non-null. Otherwise the value stays null or 0.
        if((dirtyFlags & 0x1820000100000L) != 0L) {
            if((dirtyFlags & 0x800000000000L) != 0L && color != null) {
                colorFemaleImg = color.getFemaleImg();
            }
            if((dirtyFlags & 0x20000000000L) != 0L && color != null) {
                colorUnSelectedTextColor = color.getUnSelectedTextColor();
            }
            if((dirtyFlags & 0x1000000000000L) != 0L && color != null) {
                colorMaleImg = color.getMaleImg();
            }
            if((dirtyFlags & 0x100000L) != 0L && color != null) {
                colorChangeBeAct = color.getChangeBeAct();
            }
        }
        boolean noRoleTag = false;
        // For a non-public role neither bit is set, so hasRoleTag is not read and noRoleTag stays
        // false. hideTags is still true through isNotPublicRole.
        if((dirtyFlags & 0x2000100000000000L) != 0L) {
            ObservableBoolean moduleHasRoleTag = null;
            if(module != null) {
                moduleHasRoleTag = module.hasRoleTag;
            }
            this.updateRegistration(4, moduleHasRoleTag);
            // A missing module or field counts as having no tags.
            noRoleTag = moduleHasRoleTag == null || !moduleHasRoleTag.get();
        }
        int addFirstTagVisibility = 0;
        int tagParentVisibility = 0;
        boolean hideTags = false;
        if((dirtyFlags & 0x40030L) != 0L) {
            // Worked cases: a public role with no tags shows the add-first-tag button and hides
            // the tag container. A public role with tags hides the button and shows the container.
            // A non-public role hides both.
            boolean showAddFirstTag = moduleIsPublicRole && noRoleTag;
            hideTags = noRoleTag || isNotPublicRole;
            if((dirtyFlags & 0x40030L) != 0L) {
                if(showAddFirstTag) {
                    dirtyFlags |= 0x400000000000000L;
                } else {
                    dirtyFlags |= 0x200000000000000L;
                }
            }
            if((dirtyFlags & 0x40030L) != 0L) {
                if(hideTags) {
                    dirtyFlags |= 0x10000000000L | 0x10000000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L | 0x8000000000000L;
                }
            }
            addFirstTagVisibility = showAddFirstTag ? 0 : 8;
            tagParentVisibility = hideTags ? 8 : 0;
        }
        // Picks the male placeholder for roleInfo gender 1 and the female one otherwise. It is
        // null when the image block is not pending, but then the image is not reloaded either.
        Drawable roleDefaultDrawable = (dirtyFlags & 0x400e8L) != 0L ? (isRoleMale ? colorMaleImg : colorFemaleImg) : null;
        // Set only in play state. Out of play, tvUserName is GONE and receives null text.
        String userNameText = (dirtyFlags & 0x40024L) != 0L && moduleInPlayStatus ? modulePlayerName : null;
        Drawable colorMaleNorBg = null;
        Drawable colorMaleSelBg = null;
        Drawable colorFemaleSelBg = null;
        Drawable colorFemaleNorBg = null;
        String colorMaleBeAct = null;
        String colorFemaleBeAct = null;
        int colorMaleTextColor = 0;
        int colorFemaleTextColor = 0;
        // Gender-specific colour values. Each is fetched only when its male or female bit was set
        // above and color is non-null.
        if((dirtyFlags & 0x18006001e0000000L) != 0L) {
            if((dirtyFlags & 0x1000000000000000L) != 0L && color != null) {
                colorMaleBeAct = color.getMaleBeAct();
            }
            if((dirtyFlags & 0x400000000000L) != 0L && color != null) {
                colorMaleTextColor = color.getMaleTextColor();
            }
            if((dirtyFlags & 0x80000000L) != 0L && color != null) {
                colorFemaleSelBg = color.getFemaleSelBg();
            }
            if((dirtyFlags & 0x20000000L) != 0L && color != null) {
                colorFemaleNorBg = color.getFemaleNorBg();
            }
            if((dirtyFlags & 0x800000000000000L) != 0L && color != null) {
                colorFemaleBeAct = color.getFemaleBeAct();
            }
            if((dirtyFlags & 0x100000000L) != 0L && color != null) {
                colorMaleSelBg = color.getMaleSelBg();
            }
            if((dirtyFlags & 0x40000000L) != 0L && color != null) {
                colorMaleNorBg = color.getMaleNorBg();
            }
            if((dirtyFlags & 0x200000000000L) != 0L && color != null) {
                colorFemaleTextColor = color.getFemaleTextColor();
            }
        }
        int tagCountVisibility = 0;
        // 0x8000000000000 is set only when tags are shown. Then tvTagCount is visible only if the
        // module reports isShowPartial.
        if((dirtyFlags & 0x8000000000000L) != 0L) {
            boolean moduleIsShowPartial = false;
            if(module != null) {
                moduleIsShowPartial = module.isShowPartial();
            }
            if((dirtyFlags & 0x8000000000000L) != 0L) {
                if(moduleIsShowPartial) {
                    dirtyFlags |= 0x40000000000000L;
                } else {
                    dirtyFlags |= 0x20000000000000L;
                }
            }
            tagCountVisibility = moduleIsShowPartial ? 0 : 8;
        }
        Drawable actNormalBackground = null;
        if((dirtyFlags & 0x800000000L) != 0L) {
            actNormalBackground = isModuleMale ? colorMaleNorBg : colorFemaleNorBg;
        }
        Drawable actSelectedBackground = null;
        if((dirtyFlags & 0x1000000000L) != 0L) {
            actSelectedBackground = isModuleMale ? colorMaleSelBg : colorFemaleSelBg;
        }
        int actSelectedTextColor = 0;
        if((dirtyFlags & 0x40000000000L) != 0L) {
            actSelectedTextColor = isModuleMale ? colorMaleTextColor : colorFemaleTextColor;
        }
        // Whenever tags are hidden, the count link is GONE too, overriding the partial-tag result
        // above.
        if((dirtyFlags & 0x40030L) != 0L && hideTags) {
            tagCountVisibility = 8;
        }
        String actBeActText = null;
        if((dirtyFlags & 0x80000L) != 0L) {
            actBeActText = isModuleMale ? colorMaleBeAct : colorFemaleBeAct;
        }
        // In play, the button shows the colour object's change text. Otherwise it shows the male
        // or female be-act text by module gender. For example, out of play with gender 1, bits
        // 0x80000 and 0x1000000000000000 are set and getMaleBeAct supplies the text.
        String tvBookListActText = (dirtyFlags & 0x47028L) != 0L ? (moduleInPlayStatus ? colorChangeBeAct : actBeActText) : null;
        // In play, the button uses the gender's selected background. Otherwise it uses that
        // gender's normal background.
        Drawable tvBookListActBackground = (dirtyFlags & 0x40f28L) != 0L ? (moduleInPlayStatus ? actSelectedBackground : actNormalBackground) : null;
        // In play, the text colour is the gender's text colour. Otherwise it is the colour
        // object's unselected colour, whatever the gender.
        int tvBookListActTextColor = (dirtyFlags & 0x78028L) != 0L ? (moduleInPlayStatus ? actSelectedTextColor : colorUnSelectedTextColor) : 0;

        // Each view write below is guarded by the same mask that gated its inputs, so a change to
        // one observable touches only its own views.
        if((dirtyFlags & 0x40020L) != 0L) {
            this.btnAddFirstTag.setOnClickListener(moduleAddFirstTagAndroidViewViewOnClickListener);
            TextViewBindingAdapter.setText(this.btnAddFirstTag, strFirstAddTag);
            this.ivRoleAct.setVisibility(playVisibility);
            this.ltTagBrief.setOnTagClickListener(moduleOnTagClickListener);
            this.space1.setVisibility(spaceVisibility);
            this.space2.setVisibility(spaceVisibility);
            this.tvBookListAct.setOnClickListener(moduleOnActBtnClickAndroidViewViewOnClickListener);
            ViewBindingAdapter.setPaddingBottom(this.tvBookListAct, tvBookListActPaddingBottom);
            TextViewBindingAdapter.setText(this.tvDesc, roleInfoDescription);
            this.tvDesc.setVisibility(descVisibility);
            TextViewBindingAdapter.setText(this.tvNum, numRoleActNum);
            this.tvNum.setVisibility(numVisibility);
            this.tvOnlyRoleName.setVisibility(onlyRoleNameVisibility);
            this.tvRoleName.setVisibility(roleNameVisibility);
            this.tvTagCount.setOnClickListener(moduleShowAllTagAndroidViewViewOnClickListener);
            this.tvUserName.setVisibility(playVisibility);
        }
        if((dirtyFlags & 0x40030L) != 0L) {
            this.btnAddFirstTag.setVisibility(addFirstTagVisibility);
            this.flTagParent.setVisibility(tagParentVisibility);
            this.tvTagCount.setVisibility(tagCountVisibility);
        }
        if((dirtyFlags & 0x400e8L) != 0L) {
            // Receives the role image string from roleInfo together with the gender placeholder
            // chosen from the colour object.
            BindingAdapterUtil.loadImage(this.ivRole, roleInfoRoleImg, roleDefaultDrawable);
        }
        if((dirtyFlags & 0x40022L) != 0L) {
            // The list may be null here when the module or its field is null.
            this.ltTagBrief.setData(moduleRoleTagList);
            TextViewBindingAdapter.setText(this.tvTagCount, tagCountText);
        }
        if((dirtyFlags & 0x40f28L) != 0L) {
            ViewBindingAdapter.setBackground(this.tvBookListAct, tvBookListActBackground);
        }
        if((dirtyFlags & 0x47028L) != 0L) {
            TextViewBindingAdapter.setText(this.tvBookListAct, tvBookListActText);
        }
        if((dirtyFlags & 0x78028L) != 0L) {
            this.tvBookListAct.setTextColor(tvBookListActTextColor);
        }
        // Both name views receive the same text. Play state above decides which one is visible.
        if((dirtyFlags & 0x40021L) != 0L) {
            TextViewBindingAdapter.setText(this.tvOnlyRoleName, moduleRoleName);
            TextViewBindingAdapter.setText(this.tvRoleName, moduleRoleName);
        }
        if((dirtyFlags & 0x40024L) != 0L) {
            TextViewBindingAdapter.setText(this.tvUserName, userNameText);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private RoleDetailViewModule value;
        /**
         * Forwards a click on tvTagCount to the module's showAllTag. setValue returns null for a
         * null module, so the view then gets no listener and onClick is reached only with a module
         * set.
         */
        public OnClickListenerImpl setValue(RoleDetailViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.showAllTag(arg0);
        }
    }
    /**
     * Same scheme for btnAddFirstTag: clicks go to the module's addFirstTag, and a null module
     * leaves the button without a listener.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private RoleDetailViewModule value;
        public OnClickListenerImpl1 setValue(RoleDetailViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.addFirstTag(arg0);
        }
    }
    /**
     * Same scheme for tvBookListAct: clicks go to the module's onActBtnClick, and a null module
     * leaves the button without a listener.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private RoleDetailViewModule value;
        public OnClickListenerImpl2 setValue(RoleDetailViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onActBtnClick(arg0);
        }
    }
}
