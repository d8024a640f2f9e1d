/*
 * Binds a role list row: a RoleInfo supplies the replacement-user names and two observable flags,
 * and a RoleInfoItemColorModule supplies the colours, drawables and action labels. Setters and
 * observer callbacks only set bits in mDirtyFlags under the instance lock and request a rebind.
 * executeBindings later takes and clears those bits, derives extra branch bits from the isUsed and
 * isFemale values, and writes only the views whose masks overlap the bits. Observable
 * registrations use three slots: 0 for isFemale, 1 for the colour module and 2 for isUsed.
 * Instances come from the constructor or from bind, which first checks the root view's layout tag.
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
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.module.transformation.role.UserPlayInfo;
import com.galtavia.reader.ui.viewmodule.RoleInfoItemColorModule;

public class ListItemRoleUsersetBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // ll_name has no binding expression, so mapBindings finds it through this id and stores it
        // at index 6 instead of finding it by tag.
        sViewsWithIds.put(R.id.ll_name, 6);
    }

    @NonNull
    public final FrameLayout btnBookListAct;
    @NonNull
    public final LinearLayout llName;
    /**
     * Bits 0x1 to 0x400 record which source changed, and 0x800 means rebind everything;
     * invalidateAll in the constructor replaces the -1. Higher bits are only ever set on the local
     * copy inside executeBindings, where they pick branches.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private RoleInfo mItemData;
    @Nullable
    private RoleInfoItemColorModule mColorModule;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TextView tvBookListAct;
    @NonNull
    public final ImageView tvRoleAct;
    @NonNull
    public final TextView tvRoleName;
    @NonNull
    public final TextView tvUserName;

    public ListItemRoleUsersetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable slots used with updateRegistration, numbered 0 to 2.
        super(bindingComponent, root, 3);
        // Seven views are mapped at indices 0 to 6, and the casts below rely on that order; for
        // example, index 1 is the user name text and index 4 is the action button frame.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnBookListAct = (FrameLayout) bindings[4];
        // Clearing the tag removes the binding marker that mapBindings used to locate each view,
        // so the marker does not stay on the view.
        this.btnBookListAct.setTag(null);
        this.llName = (LinearLayout) bindings[6];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBookListAct = (TextView) bindings[5];
        this.tvBookListAct.setTag(null);
        this.tvRoleAct = (ImageView) bindings[2];
        this.tvRoleAct.setTag(null);
        this.tvRoleName = (TextView) bindings[3];
        this.tvRoleName.setTag(null);
        this.tvUserName = (TextView) bindings[1];
        this.tvUserName.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to fill every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x800 is contained in every mask that executeBindings tests, so this single bit
            // refreshes every bound view. Assigning rather than OR-ing replaces any narrower bits
            // already queued.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including one set only by an observer, means the views lag behind
            // the data.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (53 == variableId) {
            setItemData((RoleInfo) variable);
        }
        else if (21 == variableId) {
            setColorModule((RoleInfoItemColorModule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemData(@Nullable RoleInfo ItemData) {
        this.mItemData = ItemData;
        synchronized(this) {
            // Bit 0x8 is in every view mask, so a new item refreshes every bound view. The item's
            // own observables are not watched here; they are registered when executeBindings reads
            // them.
            mDirtyFlags |= 0x8L;
        }
        // Announces the change under the same id that setVariable maps to setItemData.
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public void setColorModule(@Nullable RoleInfoItemColorModule ColorModule) {
        // Moves the slot 1 observer from the previous module to this one, so later property
        // changes on the module arrive in onChangeColorModule.
        updateRegistration(1, ColorModule);
        this.mColorModule = ColorModule;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemDataIsFemale((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeColorModule((RoleInfoItemColorModule) object, fieldId);
            case 2 :
                return onChangeItemDataIsUsed((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemDataIsFemale(ObservableBoolean ItemDataIsFemale, int fieldId) {
        // Field id 0 is what an ObservableBoolean reports when its value is set. Bit 0x1 falls
        // only within the btnBookListAct background mask 0x83f, the one view that depends on
        // gender.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeColorModule(RoleInfoItemColorModule ColorModule, int fieldId) {
        // Each property of the module maps to its own bit, so only the views that use that
        // property are redrawn. For example, field 34 sets 0x100, which among the view masks only
        // 0x90e contains, so just the tvBookListAct background is reapplied. Field 0 sets 0x2, the
        // same bit setColorModule sets.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 101) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized (this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized (this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized (this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDataIsUsed(ObservableBoolean ItemDataIsUsed, int fieldId) {
        // Bit 0x4 is in every view mask except 0x808, so toggling isUsed refreshes everything
        // except the role name.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and zeroing the field under the lock means a setter that runs
            // meanwhile queues a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable btnBookListActBg = null;
        boolean hasUserReplaceInfo = false;
        RoleInfo itemData = mItemData;
        boolean isFemaleValue = false;
        int bookListActTextColor = 0;
        String userNameText = null;
        String colorModuleChangeBeAct = null;
        int colorModuleUnSelectedTextColor = 0;
        Drawable colorModuleFemaleNorBg = null;
        String roleNameText = null;
        ObservableBoolean itemDataIsFemale = null;
        int colorModuleFemaleTextColor = 0;
        String itemDataUserReplaceInfoName = null;
        String userFullName = null;
        String userFullNameOrNull = null;
        Drawable colorModuleFemaleSelBg = null;
        RoleInfoItemColorModule colorModule = mColorModule;
        int usedVisibility = 0;
        Drawable colorModuleMaleNorBg = null;
        String bookListActText = null;
        UserPlayInfo itemDataUserReplaceInfo = null;
        Drawable tvBookListActBg = null;
        ObservableBoolean itemDataIsUsed = null;
        String itemDataUserReplaceInfoReplaceName = null;
        boolean isUsedValue = false;
        Drawable genderNorBg = null;
        String colorModuleFemaleBeAct = null;
        String itemDataUserReplaceInfoSurname = null;
        // 0xfff covers every source bit; the item-derived values below are computed only when
        // something changed.
        if ((dirtyFlags & 0xfffL) != 0) {
            // Whether a replacement user exists is needed when the item changed or all views are
            // rebuilt. It picks 0x80000, so that the replacement name is read, or 0x40000, in
            // which case the role name stays null.
            if ((dirtyFlags & 0x808L) != 0) {
                if (itemData != null) {
                    itemDataUserReplaceInfo = itemData.getUserReplaceInfo();
                }
                if (itemDataUserReplaceInfo != null) {
                    hasUserReplaceInfo = true;
                } else {
                    hasUserReplaceInfo = false;
                }
                if ((dirtyFlags & 0x808L) != 0) {
                    if (hasUserReplaceInfo) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x20000L) != 0) {
                    if (hasUserReplaceInfo) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            }
            if (itemData != null) {
                itemDataIsUsed = itemData.getIsUsed();
            }
            // Registering slot 2 on each pass moves the observer to the current item's isUsed, so
            // a new item's flag is watched instead of the old one's.
            updateRegistration(2, itemDataIsUsed);
            if (itemDataIsUsed != null) {
                isUsedValue = itemDataIsUsed.get();
            }
            // Each view mask gets its own pair of branch bits from isUsed. Later blocks read only
            // the source value for the branch taken, so, for example, the female text colour is
            // fetched only when isUsed is true.
            if ((dirtyFlags & 0x83fL) != 0) {
                if (isUsedValue) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x8ceL) != 0) {
                if (isUsedValue) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            // When the row is used, 0x20000 asks for the user's full name; otherwise the name text
            // is left null.
            if ((dirtyFlags & 0x80cL) != 0) {
                if (isUsedValue) {
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0xe0eL) != 0) {
                if (isUsedValue) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            if ((dirtyFlags & 0x90eL) != 0) {
                if (isUsedValue) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            // Used rows show the role-action image and the user name; unused rows collapse both
            // with GONE.
            if ((dirtyFlags & 0x80cL) != 0) {
                if (isUsedValue) {
                    usedVisibility = View.VISIBLE;
                } else {
                    usedVisibility = View.GONE;
                }
            }
        }
        // 0x1000 means the button background comes from a gender drawable, so isFemale is needed.
        // 0x20000 means a used row needs the replacement user's name.
        if ((dirtyFlags & 0x21000L) != 0) {
            if ((dirtyFlags & 0x1000L) != 0) {
                if (itemData != null) {
                    itemDataIsFemale = itemData.getIsFemale();
                }
                // isFemale is registered only on this path, so the slot 0 observer is updated only
                // while the row is unused.
                updateRegistration(0, itemDataIsFemale);
                if (itemDataIsFemale != null) {
                    isFemaleValue = itemDataIsFemale.get();
                }
                if ((dirtyFlags & 0x1000L) != 0) {
                    if (isFemaleValue) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
            }
            // The replacement info is read again here because the block above runs only for 0x808.
            // When only isUsed changed, itemDataUserReplaceInfo would otherwise still be null.
            if ((dirtyFlags & 0x20000L) != 0) {
                if (itemData != null) {
                    itemDataUserReplaceInfo = itemData.getUserReplaceInfo();
                }
                if (itemDataUserReplaceInfo != null) {
                    hasUserReplaceInfo = true;
                } else {
                    hasUserReplaceInfo = false;
                }
                if ((dirtyFlags & 0x808L) != 0) {
                    if (hasUserReplaceInfo) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x20000L) != 0) {
                    if (hasUserReplaceInfo) {
                        // 0x200000 requests the surname and name; without replacement info the
                        // full name stays null.
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            }
        }
        // 0xb00c000 is the union of the five branch bits that need a module value. A null module
        // leaves the colours at 0 and the texts and drawables at null.
        if ((dirtyFlags & 0xb00c000L) != 0) {
            if ((dirtyFlags & 0x2000000L) != 0) {
                if (colorModule != null) {
                    colorModuleChangeBeAct = colorModule.getChangeBeAct();
                }
            }
            if ((dirtyFlags & 0x4000L) != 0) {
                if (colorModule != null) {
                    colorModuleUnSelectedTextColor = colorModule.getUnSelectedTextColor();
                }
            }
            if ((dirtyFlags & 0x8000L) != 0) {
                if (colorModule != null) {
                    colorModuleFemaleTextColor = colorModule.getFemaleTextColor();
                }
            }
            if ((dirtyFlags & 0x8000000L) != 0) {
                if (colorModule != null) {
                    colorModuleFemaleSelBg = colorModule.getFemaleSelBg();
                }
            }
            if ((dirtyFlags & 0x1000000L) != 0) {
                if (colorModule != null) {
                    colorModuleFemaleBeAct = colorModule.getFemaleBeAct();
                }
            }
        }
        // Used rows take the female text colour, and unused rows take the unselected colour.
        if ((dirtyFlags & 0x8ceL) != 0) {
            if (isUsedValue) {
                bookListActTextColor = colorModuleFemaleTextColor;
            } else {
                bookListActTextColor = colorModuleUnSelectedTextColor;
            }
        }
        if ((dirtyFlags & 0xe0eL) != 0) {
            if (isUsedValue) {
                bookListActText = colorModuleChangeBeAct;
            } else {
                bookListActText = colorModuleFemaleBeAct;
            }
        }
        // Unused rows clear the tvBookListAct background to null, and used rows get the module's
        // female selected drawable.
        if ((dirtyFlags & 0x90eL) != 0) {
            if (isUsedValue) {
                tvBookListActBg = colorModuleFemaleSelBg;
            } else {
                tvBookListActBg = null;
            }
        }
        if ((dirtyFlags & 0x200000L) != 0) {
            if (itemDataUserReplaceInfo != null) {
                itemDataUserReplaceInfoName = itemDataUserReplaceInfo.getName();
                itemDataUserReplaceInfoSurname = itemDataUserReplaceInfo.getSurname();
            }
            // Surname and name are joined with no separator; for example, surname "Li" and name
            // "Wei" give "LiWei". Java string concatenation writes a missing part as "null".
            userFullName = (itemDataUserReplaceInfoSurname) + (itemDataUserReplaceInfoName);
        }
        // Only one of the two gender drawables is fetched, chosen by the bit that isFemale set.
        if ((dirtyFlags & 0x30000000L) != 0) {
            if ((dirtyFlags & 0x20000000L) != 0) {
                if (colorModule != null) {
                    colorModuleFemaleNorBg = colorModule.getFemaleNorBg();
                }
            }
            if ((dirtyFlags & 0x10000000L) != 0) {
                if (colorModule != null) {
                    colorModuleMaleNorBg = colorModule.getMaleNorBg();
                }
            }
        }
        if ((dirtyFlags & 0x80000L) != 0) {
            if (itemDataUserReplaceInfo != null) {
                itemDataUserReplaceInfoReplaceName = itemDataUserReplaceInfo.getReplaceName();
            }
        }
        // Without replacement info, the role name text is cleared rather than kept from the
        // previous item.
        if ((dirtyFlags & 0x808L) != 0) {
            if (hasUserReplaceInfo) {
                roleNameText = itemDataUserReplaceInfoReplaceName;
            } else {
                roleNameText = null;
            }
        }
        if ((dirtyFlags & 0x20000L) != 0) {
            if (hasUserReplaceInfo) {
                userFullNameOrNull = userFullName;
            } else {
                userFullNameOrNull = null;
            }
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            if (isFemaleValue) {
                genderNorBg = colorModuleFemaleNorBg;
            } else {
                genderNorBg = colorModuleMaleNorBg;
            }
        }
        // Used rows have no button background, and unused rows get the female or male normal
        // drawable. For example, an unused female row sets 0x1000 and then 0x20000000, so
        // getFemaleNorBg supplies the background.
        if ((dirtyFlags & 0x83fL) != 0) {
            if (isUsedValue) {
                btnBookListActBg = null;
            } else {
                btnBookListActBg = genderNorBg;
            }
        }
        // Unused rows get null text, matching their GONE visibility. Used rows without replacement
        // info also get null.
        if ((dirtyFlags & 0x80cL) != 0) {
            if (isUsedValue) {
                userNameText = userFullNameOrNull;
            } else {
                userNameText = null;
            }
        }
        // Each setter runs only when its mask overlaps the flags, so a partial rebind leaves
        // unaffected views untouched.
        if ((dirtyFlags & 0x83fL) != 0) {
            ViewBindingAdapter.setBackground(this.btnBookListAct, btnBookListActBg);
        }
        if ((dirtyFlags & 0x8ceL) != 0) {
            this.tvBookListAct.setTextColor(bookListActTextColor);
        }
        if ((dirtyFlags & 0x90eL) != 0) {
            ViewBindingAdapter.setBackground(this.tvBookListAct, tvBookListActBg);
        }
        if ((dirtyFlags & 0xe0eL) != 0) {
            TextViewBindingAdapter.setText(this.tvBookListAct, bookListActText);
        }
        // Visibility and text for the user name change together under 0x80c, driven only by the
        // item and isUsed.
        if ((dirtyFlags & 0x80cL) != 0) {
            this.tvRoleAct.setVisibility(usedVisibility);
            this.tvUserName.setVisibility(usedVisibility);
            TextViewBindingAdapter.setText(this.tvUserName, userNameText);
        }
        if ((dirtyFlags & 0x808L) != 0) {
            TextViewBindingAdapter.setText(this.tvRoleName, roleNameText);
        }
    }

    @NonNull
    public static ListItemRoleUsersetBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view throws before any field is mapped.
        if (!"layout/list_item_role_userset_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemRoleUsersetBinding(bindingComponent, view);
    }
}
