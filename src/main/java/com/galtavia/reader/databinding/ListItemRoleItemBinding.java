/*
 * Binds one RoleInfo item and a RoleInfoColorModule to the views of a role list row. Setters and
 * observable callbacks OR bits into mDirtyFlags under the instance lock. executeBindings takes and
 * clears those bits, then derives further bits from the item's isFemale and isUsed booleans. It
 * reads only the values those bits select and writes only to views whose mask is hit. The
 * constructor ends with invalidateAll, so the first pass carries bit 0x4000 and refreshes every
 * bound view. Observable registrations use three slots: 0 for isFemale, 1 for the color module and
 * 2 for isUsed.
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
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule;

public class ListItemRoleItemBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // llName has no layout tag of its own, so it is located by id and stored at binding index
        // 7, the last of the eight slots mapBindings returns.
        sViewsWithIds.put(R.id.ll_name, 7);
    }
    // views
    @NonNull
    public final FrameLayout btnBookListAct;
    @NonNull
    public final ImageView ivRole;
    @NonNull
    public final LinearLayout llName;
    @NonNull
    public final LinearLayout rlContainer;
    @NonNull
    public final TextView tvBookListAct;
    @NonNull
    public final ImageView tvRoleAct;
    @NonNull
    public final TextView tvRoleName;
    @NonNull
    public final TextView tvUserName;
    // variables
    @Nullable
    private RoleInfo mItemData;
    @Nullable
    private RoleInfoColorModule mColorModule;
    /**
     * All bits are set until the constructor's invalidateAll replaces this value with 0x4000.
     */
    private long mDirtyFlags = -1L;

    public ListItemRoleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of local observable slots, matching the ids 0 to 2 handled in
        // onFieldChange.
        super(bindingComponent, root, 3);
        // mapBindings returns the eight views indexed by binding index. Clearing the tags
        // afterwards removes the lookup markers; llName was found by id and has no marker to
        // clear.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnBookListAct = (FrameLayout) bindings[5];
        this.btnBookListAct.setTag(null);
        this.ivRole = (ImageView) bindings[1];
        this.ivRole.setTag(null);
        this.llName = (LinearLayout) bindings[7];
        this.rlContainer = (LinearLayout) bindings[0];
        this.rlContainer.setTag(null);
        this.tvBookListAct = (TextView) bindings[6];
        this.tvBookListAct.setTag(null);
        this.tvRoleAct = (ImageView) bindings[3];
        this.tvRoleAct.setTag(null);
        this.tvRoleName = (TextView) bindings[4];
        this.tvRoleName.setTag(null);
        this.tvUserName = (TextView) bindings[2];
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4000 is included in every range mask that executeBindings tests (0x7fff,
                // 0x4008, 0x4009, 0x403f, 0x460f, 0x400c, 0x41cf, 0x780f), so it forces every view
                // property to be recomputed.
                mDirtyFlags = 0x4000L;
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
        // Returns false for any other id so the caller can tell the variable does not belong to
        // this layout. A value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (113 == variableId) {
            setItemData((RoleInfo) variable);
        }
        else if (47 == variableId) {
            setColorModule((RoleInfoColorModule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item itself is not observed. Only its isFemale and isUsed observables are registered,
     * during executeBindings, so swapping items relies on bit 0x8, which is part of every
     * item-dependent mask.
     */
    public void setItemData(@Nullable RoleInfo ItemData) {
        this.mItemData = ItemData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }
    public void setColorModule(@Nullable RoleInfoColorModule ColorModule) {
        // Moves the slot-1 listener from the previous module to this one, so the module's property
        // changes arrive in onFieldChange. Passing null only drops the old listener.
        updateRegistration(1, ColorModule);
        this.mColorModule = ColorModule;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the base class schedule a rebind; slot ids outside 0 to 2 are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeItemDataIsFemale((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeColorModule((RoleInfoColorModule) object, fieldId);
            case 2 :
                return onChangeItemDataIsUsed((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemDataIsFemale(ObservableBoolean ItemDataIsFemale, int fieldId) {
        // fieldId 0 is the whole-object notification an ObservableBoolean sends when its value is
        // set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each recognised property id sets its own bit from 0x10 to 0x2000. Any other id returns
     * false, so no rebind is requested for it.
     */
    private boolean onChangeColorModule(RoleInfoColorModule ColorModule, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 130) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 82) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 132) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 235) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 81) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 131) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 128) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataIsUsed(ObservableBoolean ItemDataIsUsed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RoleInfo itemData = mItemData;
        RoleInfoColorModule colorModule = mColorModule;
        String itemDataRoleImg;
        int itemDataIsUsedGravity;
        ObservableBoolean itemDataIsFemale;
        boolean itemDataIsFemaleGet;
        Drawable itemDataIsFemaleRoleDrawable;
        boolean itemDataIsUsedGet;
        int itemDataIsUsedVisibility;
        String itemDataSurnameName;
        // 0x7fff covers the fifteen source bits 0x1 to 0x4000. Every higher bit is derived only
        // within this method and never stored back into mDirtyFlags.
        if ((dirtyFlags & 0x7fffL) != 0L) {
            if ((dirtyFlags & 0x4008L) != 0L) {
                String itemDataSurname;
                String itemDataName;
                if (itemData != null) {
                    itemDataSurname = itemData.getSurname();
                    itemDataName = itemData.getName();
                } else {
                    itemDataSurname = null;
                    itemDataName = null;
                }
                // Concatenation gives, for example, "Li" + "Wei" = "LiWei". Java turns a null part
                // into the text null.
                itemDataSurnameName = itemDataSurname + itemDataName;
            } else {
                itemDataSurnameName = null;
            }
            if ((dirtyFlags & 0x4009L) != 0L) {
                if (itemData != null) {
                    itemDataRoleImg = itemData.getRoleImg();
                    itemDataIsFemale = itemData.getIsFemale();
                } else {
                    itemDataRoleImg = null;
                    itemDataIsFemale = null;
                }
                // Re-registers slot 0 on the current item's isFemale, so toggling it sets bit 0x1
                // and triggers a rebind. A null value only unregisters the previous observable.
                updateRegistration(0, itemDataIsFemale);
                if (itemDataIsFemale != null) {
                    itemDataIsFemaleGet = itemDataIsFemale.get();
                } else {
                    itemDataIsFemaleGet = false;
                }
                // Each test here records which gendered color-module value a later step must read.
                // 0x400000 or 0x200000 selects the female or male action label, and the other
                // pairs do the same for backgrounds and text colors.
                if ((dirtyFlags & 0x200000000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x40000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x100000000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                if ((dirtyFlags & 0x8000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                if ((dirtyFlags & 0x4009L) != 0L) {
                    dirtyFlags = itemDataIsFemaleGet ? dirtyFlags | 0x10000000000L : dirtyFlags | 0x8000000000L;
                }
                ImageView roleImageView;
                int roleDrawableId;
                // The role image fallback drawable depends only on gender: pic_role_woman when
                // isFemale is true, pic_role_man otherwise.
                if (itemDataIsFemaleGet) {
                    roleImageView = this.ivRole;
                    roleDrawableId = R.drawable.pic_role_woman;
                } else {
                    roleImageView = this.ivRole;
                    roleDrawableId = R.drawable.pic_role_man;
                }
                itemDataIsFemaleRoleDrawable = getDrawableFromResource(roleImageView, roleDrawableId);
            } else {
                itemDataRoleImg = null;
                itemDataIsFemale = null;
                itemDataIsFemaleGet = false;
                itemDataIsFemaleRoleDrawable = null;
            }
            ObservableBoolean itemDataIsUsed;
            // isUsed is read whenever any source bit is dirty, because most of the masks below
            // depend on its value.
            if (itemData != null) {
                itemDataIsUsed = itemData.getIsUsed();
            } else {
                itemDataIsUsed = null;
            }
            updateRegistration(2, itemDataIsUsed);
            if (itemDataIsUsed != null) {
                itemDataIsUsedGet = itemDataIsUsed.get();
            } else {
                itemDataIsUsedGet = false;
            }
            // Each mask gathers the source bits one view property depends on; for example, 0x403f
            // is bits 0x1 to 0x20 plus 0x4000 for the button background. The chosen bit, 0x10000
            // for used or 0x8000 for not used, decides which values are fetched later.
            if ((dirtyFlags & 0x403fL) != 0L) {
                if (itemDataIsUsedGet) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x460fL) != 0L) {
                if (itemDataIsUsedGet) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            // A used item sets 0x100000, which later triggers the user replace info lookup for
            // tvUserName. 0x10000000 and 0x40000000, or 0x8000000 and 0x20000000, are recorded
            // alongside.
            if ((dirtyFlags & 0x400cL) != 0L) {
                if (itemDataIsUsedGet) {
                    dirtyFlags = dirtyFlags | 0x100000L | 0x10000000L | 0x40000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x80000L | 0x8000000L | 0x20000000L;
                }
            }
            if ((dirtyFlags & 0x41cfL) != 0L) {
                if (itemDataIsUsedGet) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x780fL) != 0L) {
                if (itemDataIsUsedGet) {
                    dirtyFlags |= 0x400000000L;
                } else {
                    dirtyFlags |= 0x200000000L;
                }
            }
            // Example: for an item with isUsed true, tvRoleAct and tvUserName become visible and
            // tvRoleName is left-aligned (3). For isUsed false, both views are hidden and the name
            // is centred (17).
            if ((dirtyFlags & 0x400cL) != 0L) {
                // VISIBLE when used, otherwise GONE
                if (itemDataIsUsedGet) {
                    itemDataIsUsedVisibility = 0;
                } else {
                    itemDataIsUsedVisibility = 8;
                }
                // Gravity.LEFT when used, otherwise Gravity.CENTER
                itemDataIsUsedGravity = itemDataIsUsedGet ? 3 : 17;
            } else {
                itemDataIsUsedGravity = 0;
                itemDataIsUsedVisibility = 0;
            }
        } else {
            itemDataRoleImg = null;
            itemDataIsUsedGravity = 0;
            itemDataIsFemale = null;
            itemDataIsFemaleGet = false;
            itemDataIsFemaleRoleDrawable = null;
            itemDataIsUsedGet = false;
            itemDataIsUsedVisibility = 0;
            itemDataSurnameName = null;
        }
        UserPlayInfo itemDataUserReplaceInfo;
        int hasUserReplaceInfo;
        // The isUsed branches above may set 0x8000, 0x40000, 0x100000000 or 0x200000000 after the
        // first isFemale section has already tested them. This section repeats those tests so the
        // matching gender bits still get set.
        if ((dirtyFlags & 0x300148000L) != 0L) {
            if ((dirtyFlags & 0x300048000L) != 0L) {
                if (itemData != null) {
                    itemDataIsFemale = itemData.getIsFemale();
                }
                updateRegistration(0, itemDataIsFemale);
                if (itemDataIsFemale != null) {
                    itemDataIsFemaleGet = itemDataIsFemale.get();
                }
                if ((dirtyFlags & 0x200000000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x40000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x100000000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                if ((dirtyFlags & 0x8000L) != 0L) {
                    if (itemDataIsFemaleGet) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                if ((dirtyFlags & 0x4009L) != 0L) {
                    dirtyFlags = itemDataIsFemaleGet ? dirtyFlags | 0x10000000000L : dirtyFlags | 0x8000000000L;
                }
            }
            // User replace info is fetched only for a used item. Its presence selects bit
            // 0x4000000, absence selects 0x2000000.
            long userReplaceInfoDirty = dirtyFlags & 0x100000L;
            if (userReplaceInfoDirty != 0L) {
                if (itemData != null) {
                    itemDataUserReplaceInfo = itemData.getUserReplaceInfo();
                } else {
                    itemDataUserReplaceInfo = null;
                }
                if (itemDataUserReplaceInfo != null) {
                    hasUserReplaceInfo = 1;
                } else {
                    hasUserReplaceInfo = 0;
                }
                if (userReplaceInfoDirty != 0L) {
                    dirtyFlags = hasUserReplaceInfo != 0 ? dirtyFlags | 0x4000000L : dirtyFlags | 0x2000000L;
                }
            } else {
                itemDataUserReplaceInfo = null;
                hasUserReplaceInfo = 0;
            }
        } else {
            itemDataUserReplaceInfo = null;
            hasUserReplaceInfo = 0;
        }
        String colorModuleChangeBeAct;
        int colorModuleUnSelectedTextColor;
        // 0x400000000 (used) fetches the change action label; 0x80000000 (not used) fetches the
        // unselected text color. A null module yields null and 0.
        if ((dirtyFlags & 0x480000000L) != 0L) {
            colorModuleChangeBeAct = (dirtyFlags & 0x400000000L) != 0L && colorModule != null ? colorModule.getChangeBeAct() : null;
            if ((dirtyFlags & 0x80000000L) != 0L && colorModule != null) {
                colorModuleUnSelectedTextColor = colorModule.getUnSelectedTextColor();
            } else {
                colorModuleUnSelectedTextColor = 0;
            }
        } else {
            colorModuleChangeBeAct = null;
            colorModuleUnSelectedTextColor = 0;
        }
        String userReplaceInfoSurnameName;
        // The replacing user's display name is built only when replace info exists, by the same
        // surname-plus-name concatenation as the role name.
        if ((dirtyFlags & 0x4000000L) != 0L) {
            String userReplaceInfoSurname;
            String userReplaceInfoName;
            if (itemDataUserReplaceInfo != null) {
                userReplaceInfoName = itemDataUserReplaceInfo.getName();
                userReplaceInfoSurname = itemDataUserReplaceInfo.getSurname();
            } else {
                userReplaceInfoSurname = null;
                userReplaceInfoName = null;
            }
            userReplaceInfoSurnameName = userReplaceInfoSurname + userReplaceInfoName;
        } else {
            userReplaceInfoSurnameName = null;
        }
        Drawable colorModuleMaleSelBg;
        String colorModuleMaleBeAct;
        Drawable colorModuleFemaleSelBg;
        Drawable colorModuleMaleNorBg;
        int colorModuleMaleTextColor;
        Drawable colorModuleFemaleNorBg;
        String colorModuleFemaleBeAct;
        int colorModuleFemaleTextColor;
        // Each getter runs only when its gender or used branch bit is set and the module is
        // non-null; otherwise the value stays null or 0.
        if ((dirtyFlags & 0x7801e00000L) != 0L) {
            colorModuleMaleBeAct = (dirtyFlags & 0x200000L) != 0L && colorModule != null ? colorModule.getMaleBeAct() : null;
            colorModuleMaleTextColor = (dirtyFlags & 0x800000000L) != 0L && colorModule != null ? colorModule.getMaleTextColor() : 0;
            colorModuleFemaleNorBg = (dirtyFlags & 0x4000000000L) != 0L && colorModule != null ? colorModule.getFemaleNorBg()
                    : null;
            colorModuleFemaleTextColor = (dirtyFlags & 0x1000000000L) != 0L && colorModule != null ? colorModule.getFemaleTextColor() : 0;
            colorModuleFemaleSelBg = (dirtyFlags & 0x1000000L) != 0L && colorModule != null ? colorModule.getFemaleSelBg() : null;
            colorModuleMaleNorBg = (dirtyFlags & 0x2000000000L) != 0L && colorModule != null ? colorModule.getMaleNorBg() : null;
            colorModuleFemaleBeAct = (dirtyFlags & 0x400000L) != 0L && colorModule != null ? colorModule.getFemaleBeAct() : null;
            colorModuleMaleSelBg = (dirtyFlags & 0x800000L) != 0L && colorModule != null ? colorModule.getMaleSelBg() : null;
        } else {
            colorModuleMaleSelBg = null;
            colorModuleMaleBeAct = null;
            colorModuleFemaleSelBg = null;
            colorModuleMaleNorBg = null;
            colorModuleMaleTextColor = 0;
            colorModuleFemaleNorBg = null;
            colorModuleFemaleBeAct = null;
            colorModuleFemaleTextColor = 0;
        }
        // colorModuleFemaleBeAct is reused to hold the label for the item's gender. For a male
        // item it takes the male label, for example.
        if ((dirtyFlags & 0x200000000L) != 0L) {
            if (!itemDataIsFemaleGet) {
                colorModuleFemaleBeAct = colorModuleMaleBeAct;
            }
        } else {
            colorModuleFemaleBeAct = null;
        }
        // colorModuleFemaleSelBg likewise ends up holding the selected background for the item's
        // gender, and is used only when the item is used.
        if ((dirtyFlags & 0x40000L) != 0L) {
            if (!itemDataIsFemaleGet) {
                colorModuleFemaleSelBg = colorModuleMaleSelBg;
            }
        } else {
            colorModuleFemaleSelBg = null;
        }
        // tvUserName shows text only for a used item that has replace info; every other case
        // leaves null.
        if ((dirtyFlags & 0x100000L) == 0L || hasUserReplaceInfo == 0) {
            userReplaceInfoSurnameName = null;
        }
        // The gendered text color is chosen first. It is replaced with the unselected color below
        // when the item is not used.
        int bookListActTextColor = (dirtyFlags & 0x100000000L) != 0L ? itemDataIsFemaleGet ? colorModuleFemaleTextColor : colorModuleMaleTextColor : 0;
        // colorModuleMaleNorBg ends up holding the normal background for the item's gender.
        if ((dirtyFlags & 0x8000L) != 0L) {
            if (itemDataIsFemaleGet) {
                colorModuleMaleNorBg = colorModuleFemaleNorBg;
            }
        } else {
            colorModuleMaleNorBg = null;
        }
        long btnBackgroundDirty = dirtyFlags & 0x403fL;
        // The button gets the gendered normal background only while the item is not used, and no
        // background when it is used.
        Drawable btnBookListActBackground = btnBackgroundDirty != 0L ? itemDataIsUsedGet ? null : colorModuleMaleNorBg : null;
        long tvBackgroundDirty = dirtyFlags & 0x460fL;
        // The label gets the gendered selected background only while the item is used, and no
        // background otherwise.
        Drawable tvBookListActBackground = tvBackgroundDirty != 0L ? !itemDataIsUsedGet ? null : colorModuleFemaleSelBg : null;
        long usedStateDirty = dirtyFlags & 0x400cL;
        if (usedStateDirty == 0L || !itemDataIsUsedGet) {
            userReplaceInfoSurnameName = null;
        }
        long textColorDirty = dirtyFlags & 0x41cfL;
        if (textColorDirty != 0L) {
            if (!itemDataIsUsedGet) {
                bookListActTextColor = colorModuleUnSelectedTextColor;
            }
        } else {
            bookListActTextColor = 0;
        }
        long bookListActTextDirty = dirtyFlags & 0x780fL;
        // Not used shows the gendered action label; used shows the change action label.
        String bookListActText = bookListActTextDirty != 0L ? !itemDataIsUsedGet ? colorModuleFemaleBeAct : colorModuleChangeBeAct : null;
        // Each view property is written only when its mask intersects the dirty bits, so an
        // unrelated change leaves it untouched.
        if (btnBackgroundDirty != 0L) {
            ViewBindingAdapter.setBackground(btnBookListAct, btnBookListActBackground);
        }
        if ((dirtyFlags & 0x4009L) != 0L) {
            // Passes the item's role image string together with the gender fallback drawable
            // chosen above.
            BindingAdapterUtil.loadImage(this.ivRole, itemDataRoleImg, itemDataIsFemaleRoleDrawable);
        }
        if (textColorDirty != 0L) {
            tvBookListAct.setTextColor(bookListActTextColor);
        }
        if (tvBackgroundDirty != 0L) {
            ViewBindingAdapter.setBackground(tvBookListAct, tvBookListActBackground);
        }
        if (bookListActTextDirty != 0L) {
            TextViewBindingAdapter.setText(tvBookListAct, bookListActText);
        }
        if (usedStateDirty != 0L) {
            // The same visibility value drives both tvRoleAct and tvUserName, so they always
            // appear or hide together.
            tvRoleAct.setVisibility(itemDataIsUsedVisibility);
            tvRoleName.setGravity(itemDataIsUsedGravity);
            tvUserName.setVisibility(itemDataIsUsedVisibility);
            TextViewBindingAdapter.setText(tvUserName, userReplaceInfoSurnameName);
        }
        if ((dirtyFlags & 0x4008L) != 0L) {
            // Only an item change (0x8) or a full invalidate (0x4000) rewrites the role name.
            TextViewBindingAdapter.setText(tvRoleName, itemDataSurnameName);
        }
    }
}
