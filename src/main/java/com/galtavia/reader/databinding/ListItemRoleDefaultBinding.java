/*
 * Binds a role-card list item to a RoleInfo and a RoleInfoColorModule. It fills in the name,
 * description, use count and role picture, and when the role is in use it shows the user name and
 * switches the action button's background, text colour and label to gender-specific colour-module
 * values. Setters and change callbacks only OR low bits into mDirtyFlags. executeBindings
 * snapshots those bits, derives higher branch bits recording which side of each isUsed, isFemale
 * and replace-info choice is needed, calls only the matching colour-module getters and writes only
 * the views whose masks are hit.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule;
import com.galtavia.reader.ui.widget.role.RoleTagBriefView;

public class ListItemRoleDefaultBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Indices 9 to 12 are located by these ids; indices 0 to 8 are the bound views whose tags
        // the constructor clears after mapping.
        sViewsWithIds.put(R.id.ll_name, 9);
        sViewsWithIds.put(R.id.fl_tag_parent, 10);
        sViewsWithIds.put(R.id.lt_tag_brief, 11);
        sViewsWithIds.put(R.id.tv_tag_count, 12);
    }

    @NonNull
    public final FrameLayout btnBookListAct;
    @NonNull
    public final FrameLayout flTagParent;
    @NonNull
    public final ImageView ivRole;
    @NonNull
    public final RelativeLayout llContainer;
    @NonNull
    public final LinearLayout llName;
    @NonNull
    public final RoleTagBriefView ltTagBrief;
    @NonNull
    public final TextView tvBookListAct;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvNum;
    @NonNull
    public final ImageView tvRoleAct;
    @NonNull
    public final TextView tvRoleName;
    @NonNull
    public final TextView tvTagCount;
    @NonNull
    public final TextView tvUserName;
    @Nullable
    private RoleInfo mItemData;
    @Nullable
    private RoleInfoColorModule mColorModule;
    /**
     * Low bits: 1 isFemale, 2 colour module object, 4 isUsed, 8 item data, 16 to 8192 single
     * colour-module properties, 16384 full invalidation; 0x7fff covers all fifteen. Bits from
     * 0x8000 up are set only inside executeBindings to record branches.
     */
    private long mDirtyFlags = -1L;

    public ListItemRoleDefaultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observed slots: 0 for isFemale, 1 for the colour module, 2 for isUsed, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 3);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.btnBookListAct = (FrameLayout) bindings[4];
        this.btnBookListAct.setTag(null);
        this.flTagParent = (FrameLayout) bindings[10];
        this.ivRole = (ImageView) bindings[8];
        this.ivRole.setTag(null);
        this.llContainer = (RelativeLayout) bindings[0];
        this.llContainer.setTag(null);
        this.llName = (LinearLayout) bindings[9];
        this.ltTagBrief = (RoleTagBriefView) bindings[11];
        this.tvBookListAct = (TextView) bindings[5];
        this.tvBookListAct.setTag(null);
        this.tvDesc = (TextView) bindings[7];
        this.tvDesc.setTag(null);
        this.tvNum = (TextView) bindings[6];
        this.tvNum.setTag(null);
        this.tvRoleAct = (ImageView) bindings[2];
        this.tvRoleAct.setTag(null);
        this.tvRoleName = (TextView) bindings[3];
        this.tvRoleName.setTag(null);
        this.tvTagCount = (TextView) bindings[12];
        this.tvUserName = (TextView) bindings[1];
        this.tvUserName.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16384 is 0x4000, the full-invalidation bit that each view mask built from the low
            // bits in executeBindings includes.
            this.mDirtyFlags = 16384L;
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
        // Variable id 113 sets the item data and 47 the colour module; any other id returns false.
        if (113 == variableId) {
            this.setItemData((RoleInfo) variable);
        } else if (47 == variableId) {
            this.setColorModule((RoleInfoColorModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItemData(@Nullable RoleInfo ItemData) {
        // The RoleInfo itself is not observed; only its isFemale and isUsed fields are registered
        // during executeBindings, so other changes to it need setItemData or invalidateAll to be
        // redrawn.
        this.mItemData = ItemData;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setColorModule(@Nullable RoleInfoColorModule ColorModule) {
        // Moves slot 1 to the new colour module so its property changes reach onChangeColorModule.
        this.updateRegistration(1, ColorModule);
        this.mColorModule = ColorModule;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeItemDataIsFemale((ObservableBoolean) object, fieldId);
            case 1:
                return this.onChangeColorModule((RoleInfoColorModule) object, fieldId);
            case 2:
                return this.onChangeItemDataIsUsed((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * The ObservableBoolean reports a value change with field id 0, which sets bit 1 and so hits
     * mask 0x4009 and the gender branches.
     */
    private boolean onChangeItemDataIsFemale(ObservableBoolean ItemDataIsFemale, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeColorModule(RoleInfoColorModule ColorModule, int fieldId) {
        switch (fieldId) {
            // Field id 0 is a change of the whole module and sets bit 2, which each of the four
            // colour-using masks (0x403f, 0x460f, 0x41cf, 0x780f) includes; each other listed
            // property id sets its own bit from 16 to 8192, so only the view reading that property
            // is rewritten.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
                }
                return true;
            case 80:
                synchronized (this) {
                    this.mDirtyFlags |= 16L;
                }
                return true;
            case 130:
                synchronized (this) {
                    this.mDirtyFlags |= 32L;
                }
                return true;
            case 82:
                synchronized (this) {
                    this.mDirtyFlags |= 64L;
                }
                return true;
            case 132:
                synchronized (this) {
                    this.mDirtyFlags |= 128L;
                }
                return true;
            case 235:
                synchronized (this) {
                    this.mDirtyFlags |= 256L;
                }
                return true;
            case 81:
                synchronized (this) {
                    this.mDirtyFlags |= 512L;
                }
                return true;
            case 131:
                synchronized (this) {
                    this.mDirtyFlags |= 1024L;
                }
                return true;
            case 38:
                synchronized (this) {
                    this.mDirtyFlags |= 2048L;
                }
                return true;
            case 78:
                synchronized (this) {
                    this.mDirtyFlags |= 4096L;
                }
                return true;
            case 128:
                synchronized (this) {
                    this.mDirtyFlags |= 8192L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * isUsed changes set bit 4, which lies in every isUsed-derived view mask.
     */
    private boolean onChangeItemDataIsUsed(ObservableBoolean ItemDataIsUsed, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4L;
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
            dirtyFlags = this.mDirtyFlags;
            // Taking and clearing the flags in one locked step means changes made during binding
            // set fresh bits for a later pass.
            this.mDirtyFlags = 0L;
        }

        RoleInfo ItemData = this.mItemData;
        RoleInfoColorModule ColorModule = this.mColorModule;
        int usedVisibility;
        boolean itemDirtyIsUsed;
        String roleName;
        boolean itemDirtyIsFemale;
        int descVisibility;
        String description;
        String useNumText;
        String roleImg;
        ObservableBoolean isFemale;
        Drawable roleDefaultDrawable;
        int roleNameGravity;
        // Nothing from the item data or its observables is recomputed unless one of the fifteen
        // low bits is set.
        if ((dirtyFlags & 0x7fffL) != 0L) {
            // 0x4008 is item data (8) or full invalidation (0x4000); only then are name,
            // description and use count re-read.
            long itemDirtyFlags = dirtyFlags & 0x4008L;
            if (itemDirtyFlags != 0L) {
                String surname;
                String name;
                int useNum;
                // A null item gives null texts and a use count of 0.
                if (ItemData != null) {
                    surname = ItemData.getSurname();
                    name = ItemData.getName();
                    description = ItemData.getDescription();
                    useNum = ItemData.getUseNum();
                } else {
                    surname = null;
                    name = null;
                    description = null;
                    useNum = 0;
                }
                // Plain concatenation, so a null surname or name is written as the text "null".
                roleName = surname + name;
                boolean descriptionEmpty = TextUtils.isEmpty(description);
                // The use count is the single format argument of the role_act_num string taken
                // from tvNum's resources.
                useNumText = String.format(this.tvNum.getResources().getString(R.string.role_act_num), Integer.valueOf(useNum));
                if (itemDirtyFlags != 0L) {
                    dirtyFlags = descriptionEmpty ? dirtyFlags | 0x40000000L : dirtyFlags | 0x20000000L;
                }
                // An empty or null description hides tvDesc with 8 (GONE); otherwise it is shown
                // with 0.
                descVisibility = descriptionEmpty ? 8 : 0;
            } else {
                roleName = null;
                descVisibility = 0;
                description = null;
                useNumText = null;
            }
            // 0x4009 adds bit 1, so a change of isFemale alone reloads the image and its default
            // drawable.
            if ((dirtyFlags & 0x4009L) != 0L) {
                if (ItemData != null) {
                    roleImg = ItemData.getRoleImg();
                    isFemale = ItemData.getIsFemale();
                } else {
                    roleImg = null;
                    isFemale = null;
                }
                // Re-registers slot 0 on the current isFemale, replacing the previous item's
                // observable; a null item or field reads as male.
                this.updateRegistration(0, isFemale);
                if (isFemale != null) {
                    itemDirtyIsFemale = isFemale.get();
                } else {
                    itemDirtyIsFemale = false;
                }
                // The isUsed branch bits these tests read are set further down, so the same
                // marking is repeated after them in the block guarded by 0xc00148000.
                if ((dirtyFlags & 0x800000000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x40000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x400000000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                if ((dirtyFlags & 0x8000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                if ((dirtyFlags & 0x4009L) != 0L) {
                    dirtyFlags = itemDirtyIsFemale ? dirtyFlags | 0x40000000000L : dirtyFlags | 0x20000000000L;
                }
                // The default picture follows gender: pic_role_woman when isFemale is true,
                // otherwise pic_role_man.
                roleDefaultDrawable = itemDirtyIsFemale ? getDrawableFromResource(this.ivRole, R.drawable.pic_role_woman)
                        : getDrawableFromResource(this.ivRole, R.drawable.pic_role_man);
            } else {
                itemDirtyIsFemale = false;
                roleImg = null;
                isFemale = null;
                roleDefaultDrawable = null;
            }
            ObservableBoolean isUsed;
            if (ItemData != null) {
                isUsed = ItemData.getIsUsed();
            } else {
                isUsed = null;
            }
            // isUsed is read and registered on slot 2 on every pass that reaches this point,
            // whichever low bit is set.
            this.updateRegistration(2, isUsed);
            if (isUsed != null) {
                itemDirtyIsUsed = isUsed.get();
            } else {
                itemDirtyIsUsed = false;
            }
            // Each mask stands for one view value, and its branch bit records the side needed:
            // 0x403f is the button frame background (0x8000 not used, 0x10000 used), 0x460f the
            // tvBookListAct background, 0x400c the user-name group, 0x41cf the text colour and
            // 0x780f the label.
            if ((dirtyFlags & 0x403fL) != 0L) {
                if (itemDirtyIsUsed) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x460fL) != 0L) {
                if (itemDirtyIsUsed) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x400cL) != 0L) {
                if (itemDirtyIsUsed) {
                    // An in-use role also sets 0x100000, which asks for the user replace info and
                    // therefore the user name.
                    dirtyFlags = dirtyFlags | 0x100000L | 0x10000000L | 0x100000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x80000L | 0x8000000L | 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x41cfL) != 0L) {
                if (itemDirtyIsUsed) {
                    dirtyFlags |= 0x400000000L;
                } else {
                    dirtyFlags |= 0x200000000L;
                }
            }
            if ((dirtyFlags & 0x780fL) != 0L) {
                if (itemDirtyIsUsed) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            if ((dirtyFlags & 0x400cL) != 0L) {
                // VISIBLE/GONE and LEFT|CENTER_VERTICAL/CENTER depending on whether the role is in use
                usedVisibility = itemDirtyIsUsed ? 0 : 8;
                roleNameGravity = itemDirtyIsUsed ? 3 : 17;
            } else {
                usedVisibility = 0;
                roleNameGravity = 0;
            }
        } else {
            usedVisibility = 0;
            roleNameGravity = 0;
            itemDirtyIsUsed = false;
            roleName = null;
            itemDirtyIsFemale = false;
            descVisibility = 0;
            description = null;
            useNumText = null;
            roleImg = null;
            isFemale = null;
            roleDefaultDrawable = null;
        }
        UserPlayInfo userReplaceInfo;
        boolean hasUserReplaceInfo;
        // 0xc00148000 joins the isUsed branch bits 0x8000, 0x40000, 0x100000, 0x400000000 and
        // 0x800000000; now that they are known, isFemale is re-read and its gender sub-branches
        // are marked, so the gender-specific colour values below can be chosen.
        if ((dirtyFlags & 0xc00148000L) != 0L) {
            if ((dirtyFlags & 0xc00048000L) != 0L) {
                if (ItemData != null) {
                    isFemale = ItemData.getIsFemale();
                }
                this.updateRegistration(0, isFemale);
                if (isFemale != null) {
                    itemDirtyIsFemale = isFemale.get();
                }
                if ((dirtyFlags & 0x800000000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x40000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x400000000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                if ((dirtyFlags & 0x8000L) != 0L) {
                    if (itemDirtyIsFemale) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                if ((dirtyFlags & 0x4009L) != 0L) {
                    dirtyFlags = itemDirtyIsFemale ? dirtyFlags | 0x40000000000L : dirtyFlags | 0x20000000000L;
                }
            }
            // Replace info is looked up only when the role is in use (0x100000); its presence
            // selects 0x4000000, its absence 0x2000000.
            long replaceDirtyFlags = dirtyFlags & 0x100000L;
            if (replaceDirtyFlags != 0L) {
                if (ItemData != null) {
                    userReplaceInfo = ItemData.getUserReplaceInfo();
                } else {
                    userReplaceInfo = null;
                }
                hasUserReplaceInfo = userReplaceInfo != null;
                if (replaceDirtyFlags != 0L) {
                    dirtyFlags = hasUserReplaceInfo ? dirtyFlags | 0x4000000L : dirtyFlags | 0x2000000L;
                }
            } else {
                userReplaceInfo = null;
                hasUserReplaceInfo = false;
            }
        } else {
            userReplaceInfo = null;
            hasUserReplaceInfo = false;
        }
        String changeBeAct;
        int unSelectedTextColor;
        // 0x1200000000 is the in-use label side (0x1000000000, needing changeBeAct) or the
        // not-used text-colour side (0x200000000, needing the unselected colour); a null module
        // yields null or 0.
        if ((dirtyFlags & 0x1200000000L) != 0L) {
            changeBeAct = (dirtyFlags & 0x1000000000L) != 0L && ColorModule != null ? ColorModule.getChangeBeAct() : null;
            if ((dirtyFlags & 0x200000000L) != 0L && ColorModule != null) {
                unSelectedTextColor = ColorModule.getUnSelectedTextColor();
            } else {
                unSelectedTextColor = 0;
            }
        } else {
            changeBeAct = null;
            unSelectedTextColor = 0;
        }
        String userName;
        // The user name is built only when replace info exists, again as surname followed by name.
        if ((dirtyFlags & 0x4000000L) != 0L) {
            String name;
            String surname;
            if (userReplaceInfo != null) {
                name = userReplaceInfo.getName();
                surname = userReplaceInfo.getSurname();
            } else {
                name = null;
                surname = null;
            }
            userName = surname + name;
        } else {
            userName = null;
        }
        Drawable maleSelBg;
        Drawable genderSelBg;
        Drawable maleNorBg;
        String genderBeAct;
        int maleTextColor;
        String femaleBeAct;
        Drawable genderNorBg;
        int genderTextColor;
        // Each gender-specific getter runs only when its branch bit is set and the module is
        // non-null; otherwise the value is null or 0. The eight bits are the female/male pairs
        // under the four isUsed branches that depend on gender.
        if ((dirtyFlags & 0x1e001e00000L) != 0L) {
            genderBeAct = (dirtyFlags & 0x200000L) != 0L && ColorModule != null ? ColorModule.getMaleBeAct() : null;
            maleTextColor = (dirtyFlags & 0x2000000000L) != 0L && ColorModule != null ? ColorModule.getMaleTextColor() : 0;
            genderNorBg = (dirtyFlags & 0x10000000000L) != 0L && ColorModule != null ? ColorModule.getFemaleNorBg()
                    : null;
            genderTextColor = (dirtyFlags & 0x4000000000L) != 0L && ColorModule != null ? ColorModule.getFemaleTextColor() : 0;
            genderSelBg = (dirtyFlags & 0x1000000L) != 0L && ColorModule != null ? ColorModule.getFemaleSelBg() : null;
            maleNorBg = (dirtyFlags & 0x8000000000L) != 0L && ColorModule != null ? ColorModule.getMaleNorBg() : null;
            femaleBeAct = (dirtyFlags & 0x400000L) != 0L && ColorModule != null ? ColorModule.getFemaleBeAct() : null;
            maleSelBg = (dirtyFlags & 0x800000L) != 0L && ColorModule != null ? ColorModule.getMaleSelBg() : null;
        } else {
            maleSelBg = null;
            genderSelBg = null;
            maleNorBg = null;
            genderBeAct = null;
            maleTextColor = 0;
            femaleBeAct = null;
            genderNorBg = null;
            genderTextColor = 0;
        }
        // Each pair starts from one gender's value and is swapped for the other when the gender
        // differs, and a cleared parent branch bit forces null or 0. Example: for the not-used
        // label, a female role takes getFemaleBeAct while a male role keeps getMaleBeAct.
        if ((dirtyFlags & 0x800000000L) != 0L) {
            if (itemDirtyIsFemale) {
                genderBeAct = femaleBeAct;
            }
        } else {
            genderBeAct = null;
        }
        if ((dirtyFlags & 0x40000L) != 0L) {
            if (!itemDirtyIsFemale) {
                genderSelBg = maleSelBg;
            }
        } else {
            genderSelBg = null;
        }
        // The user name is kept only for an in-use role with replace info; in any other case null
        // is written to tvUserName.
        if ((dirtyFlags & 0x100000L) == 0L || !hasUserReplaceInfo) {
            userName = null;
        }
        if ((dirtyFlags & 0x400000000L) != 0L) {
            if (!itemDirtyIsFemale) {
                genderTextColor = maleTextColor;
            }
        } else {
            genderTextColor = 0;
        }
        if ((dirtyFlags & 0x8000L) != 0L) {
            if (!itemDirtyIsFemale) {
                genderNorBg = maleNorBg;
            }
        } else {
            genderNorBg = null;
        }
        long btnBackgroundFlags = dirtyFlags & 0x403fL;
        // An unused role gets the gender's normal background on the button frame, while an in-use
        // role gets none there and instead the gender's selected background on tvBookListAct.
        Drawable btnBackground = btnBackgroundFlags != 0L ? (itemDirtyIsUsed ? null : genderNorBg) : null;
        long tvBackgroundFlags = dirtyFlags & 0x460fL;
        Drawable tvBackground = tvBackgroundFlags != 0L ? (itemDirtyIsUsed ? genderSelBg : null) : null;
        long usedFlags = dirtyFlags & 0x400cL;
        if (usedFlags == 0L || !itemDirtyIsUsed) {
            userName = null;
        }
        long textColorFlags = dirtyFlags & 0x41cfL;
        // Worked case after invalidateAll (dirtyFlags 0x4000) for an in-use female role: isUsed
        // sets 0x40000, 0x100000, 0x400000000 and 0x1000000000, and the repeated gender pass adds
        // 0x1000000 and 0x4000000000. So the text gets getFemaleTextColor, tvBookListAct gets
        // getFemaleSelBg, the label gets getChangeBeAct and the button frame background is null.
        int textColor = textColorFlags != 0L ? (itemDirtyIsUsed ? genderTextColor : unSelectedTextColor) : 0;
        long actTextFlags = dirtyFlags & 0x780fL;
        String actText = actTextFlags != 0L ? (itemDirtyIsUsed ? changeBeAct : genderBeAct) : null;
        if (btnBackgroundFlags != 0L) {
            ViewBindingAdapter.setBackground(this.btnBookListAct, btnBackground);
        }
        if ((dirtyFlags & 0x4009L) != 0L) {
            // Hands roleImg and the gender default drawable to BindingAdapterUtil.loadImage
            // whenever item data, isFemale or a full invalidation is dirty.
            BindingAdapterUtil.loadImage(this.ivRole, roleImg, roleDefaultDrawable);
        }
        if (textColorFlags != 0L) {
            this.tvBookListAct.setTextColor(textColor);
        }
        if (tvBackgroundFlags != 0L) {
            ViewBindingAdapter.setBackground(this.tvBookListAct, tvBackground);
        }
        if (actTextFlags != 0L) {
            TextViewBindingAdapter.setText(this.tvBookListAct, actText);
        }
        // The text fields and the description visibility are written only under 0x4008, the same
        // mask that computed them.
        if ((dirtyFlags & 0x4008L) != 0L) {
            this.tvDesc.setVisibility(descVisibility);
            TextViewBindingAdapter.setText(this.tvDesc, description);
            TextViewBindingAdapter.setText(this.tvNum, useNumText);
            TextViewBindingAdapter.setText(this.tvRoleName, roleName);
        }
        // Written under 0x400c because visibility, gravity and user name all derive from the item
        // and isUsed; tvUserName gets null whenever the name was cleared above.
        if (usedFlags != 0L) {
            this.tvRoleAct.setVisibility(usedVisibility);
            this.tvRoleName.setGravity(roleNameGravity);
            this.tvUserName.setVisibility(usedVisibility);
            TextViewBindingAdapter.setText(this.tvUserName, userName);
        }
    }
}
