/*
 * Binds one role row to two sources: a role detail module and a color module. Setters and
 * property-change callbacks record what changed as bits in a shared dirty-flag field.
 * executeBindings later snapshots those bits and updates only the views whose inputs changed. Two
 * module tests steer every view value: whether gender equals 1, and whether useSts equals 2. The
 * first test picks the male or female color values. The second picks selected versus normal
 * styling, the button text, and which click listener the button gets.
 */
package com.galtavia.reader.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galtavia.reader.R;

/**
 * Holds the eight row views, fixed once in the constructor, and the two bound variables. Only the
 * color variable is watched for property changes; the module is read fresh on each rebind.
 */
public class ListItemRoleEditorItemBinding extends android.databinding.ViewDataBinding  {

    /**
     * The row has no included layouts, so mapBindings receives null for this argument.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the name container is located by its resource id, into slot 7 of the bindings
        // array; the other seven views are located through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_name, 7);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout btnBookListAct;
    /**
     * Gets the role image URL plus the male or female drawable chosen by gender == 1.
     */
    @NonNull
    public final android.widget.ImageView ivRole;
    /**
     * Found by id but never written by executeBindings.
     */
    @NonNull
    public final android.widget.LinearLayout llName;
    /**
     * Root view, slot 0 of the bindings array.
     */
    @NonNull
    public final android.widget.LinearLayout rlContainer;
    /**
     * Its text, text color and background all depend on useSts == 2, and through the selected
     * branch also on gender.
     */
    @NonNull
    public final android.widget.TextView tvBookListAct;
    /**
     * Shown only when useSts == 2, otherwise GONE.
     */
    @NonNull
    public final android.widget.ImageView tvRoleAct;
    /**
     * Shows surname followed by name; it is left-aligned when useSts == 2 and centered otherwise.
     */
    @NonNull
    public final android.widget.TextView tvRoleName;
    /**
     * Shows the replacing user's name, and shares tvRoleAct's visibility.
     */
    @NonNull
    public final android.widget.TextView tvUserName;
    // variables
    @Nullable
    private com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule mModule;
    /**
     * The only variable registered for change notifications (local field 0), so its property
     * events mark dirty bits without another setColor call.
     */
    @Nullable
    private com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule mColor;
    // listeners
    private OnClickListenerImpl mModuleBeActAndroidViewViewOnClickListener;
    /**
     * Same reuse scheme as the beAct listener, but it forwards clicks to repalceAct.
     */
    private OnClickListenerImpl1 mModuleRepalceActAndroidViewViewOnClickListener;

    // runtime variables
    private long mDirtyFlags = -1L;


    public ListItemRoleEditorItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observable local fields; it matches the single slot used by
        // updateRegistration(0, ...) in setColor.
        super(bindingComponent, root, 1);
        // Fills eight slots, 0 to 7, from the view tree; each cast below must match the view type
        // in the layout, or construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnBookListAct = (android.widget.FrameLayout) bindings[5];
        // Clears the binding lookup tag once the view is found, freeing the tag for other use.
        this.btnBookListAct.setTag(null);
        this.ivRole = (android.widget.ImageView) bindings[1];
        this.ivRole.setTag(null);
        // llName keeps its tag untouched, because it was found by id rather than by tag.
        this.llName = (android.widget.LinearLayout) bindings[7];
        this.rlContainer = (android.widget.LinearLayout) bindings[0];
        this.rlContainer.setTag(null);
        this.tvBookListAct = (android.widget.TextView) bindings[6];
        this.tvBookListAct.setTag(null);
        this.tvRoleAct = (android.widget.ImageView) bindings[3];
        this.tvRoleAct.setTag(null);
        this.tvRoleName = (android.widget.TextView) bindings[4];
        this.tvRoleName.setTag(null);
        this.tvUserName = (android.widget.TextView) bindings[2];
        this.tvUserName.setTag(null);
        // Attaches this binding to the root view, so the binding can be recovered from that view
        // later.
        setRootTag(root);
        // Marks everything dirty, so the first rebind writes every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Routes a variable id to its typed setter: 139 goes to the module and 45 to the color. Any
     * other id returns false, telling the caller this layout has no such variable. A wrong object
     * type for a known id throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (139 == variableId) {
            setModule((com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule) variable);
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
     * Sets bit 0x2 only. Because the module is not registered as an observable, changes inside it
     * reach the views only when setModule is called again or the binding is invalidated.
     */
    public void setModule(@Nullable com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule Module) {
        this.mModule = Module;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that the variable changed, then schedules
        // executeBindings.
        notifyPropertyChanged(139);
        super.requestRebind();
    }
    public void setColor(@Nullable com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule Color) {
        // Moves the change listener from the previous color object to this one, or drops it for
        // null. Later property events therefore arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, Color);
        this.mColor = Color;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists. Returning true tells the base class to request a rebind;
        // false means the event is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeColor((com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each color property id to its own dirty bit, so only the views reading that property
     * are redone. Field id 0 means the whole object changed and reuses setColor's 0x1 bit; unknown
     * ids return false. Example: id 81 sets 0x80. Of the view guards, 0x80 lies only inside
     * 0x40c3, so just tvBookListAct's background is rewritten.
     */
    private boolean onChangeColor(com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule Color, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 129) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 130) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 131) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 81) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 128) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 132) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 82) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 235) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setter that runs during this pass
        // therefore sets fresh bits and triggers another rebind rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule module = mModule;
        com.galtavia.reader.ui.viewmodel.role.RoleInfoColorModule color = mColor;
        com.galtavia.reader.model.transformation.role.RoleInfo moduleRoleInfo = null;
        java.lang.String moduleRoleInfoSurnameModuleRoleInfoName = null;
        java.lang.String moduleRoleInfoRoleImg = null;
        int moduleRoleInfoGender = 0;
        boolean moduleRoleInfoGender1 = false;
        boolean moduleRoleInfoUseSts2 = false;
        int moduleRoleInfoUseSts2Gravity = 0;
        int moduleRoleInfoUseSts2Visibility = 0;
        com.galtavia.reader.model.transformation.role.UserPlayInfo moduleUserReplaceInfo = null;
        boolean moduleUserReplaceInfoNotNull = false;
        android.view.View.OnClickListener moduleBeActAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener moduleRepalceActAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener moduleRoleInfoUseSts2ModuleRepalceActModuleBeAct = null;
        int colorUnSelectedTextColor = 0;
        java.lang.String colorChangeBeAct = null;
        java.lang.String moduleUserReplaceInfoSurnameModuleUserReplaceInfoName = null;
        java.lang.String colorMaleBeAct = null;
        java.lang.String colorFemaleBeAct = null;
        android.graphics.drawable.Drawable colorMaleImg = null;
        android.graphics.drawable.Drawable colorFemaleImg = null;
        android.graphics.drawable.Drawable colorMaleSelBg = null;
        android.graphics.drawable.Drawable colorFemaleSelBg = null;
        android.graphics.drawable.Drawable colorMaleNorBg = null;
        android.graphics.drawable.Drawable colorFemaleNorBg = null;
        int colorMaleTextColor = 0;
        int colorFemaleTextColor = 0;

        // 0x7fff covers every bit that can be stored in mDirtyFlags, so this block runs on any
        // rebind.
        if ((dirtyFlags & 0x7fffL) != 0) {


                // A null module leaves roleInfo null. Gender then stays 0, taking the female
                // branch, and useSts stays 0, taking the not-in-use branch.
                if (module != null) {
                    // read module.roleInfo
                    moduleRoleInfo = module.getRoleInfo();
                }
            // 0x400f adds color bits 0x4 and 0x8; those changes need gender, since they can alter
            // the image drawable.
            if ((dirtyFlags & 0x400fL) != 0) {


                    if (moduleRoleInfo != null) {
                        // read module.roleInfo.gender
                        moduleRoleInfoGender = moduleRoleInfo.getGender();
                        // read module.roleInfo.roleImg
                        moduleRoleInfoRoleImg = moduleRoleInfo.getRoleImg();
                    }


                // read module.roleInfo.gender == 1
                moduleRoleInfoGender1 = (moduleRoleInfoGender) == (1);
            // Image branch: 0x100000 later reads color.maleImg, and 0x80000 reads color.femaleImg.
            if((dirtyFlags & 0x400fL) != 0) {
                if(moduleRoleInfoGender1) {
                        dirtyFlags |= 0x100000L;
                } else {
                        dirtyFlags |= 0x80000L;
                }
            }
            // 0x80000000 is set only further down, when useSts is not 2. It is clear at this point
            // unless still held from elsewhere; the second pass repeats this test. It picks
            // maleBeAct (0x400000) or femaleBeAct (0x200000).
            if((dirtyFlags & 0x80000000L) != 0) {
                if(moduleRoleInfoGender1) {
                        dirtyFlags |= 0x400000L;
                } else {
                        dirtyFlags |= 0x200000L;
                }
            }
            // The not-in-use bit 0x200000000 picks maleNorBg (0x1000000) or femaleNorBg
            // (0x800000).
            if((dirtyFlags & 0x200000000L) != 0) {
                if(moduleRoleInfoGender1) {
                        dirtyFlags |= 0x1000000L;
                } else {
                        dirtyFlags |= 0x800000L;
                }
            }
            // The in-use bit 0x10000 picks maleSelBg (0x40000000) or femaleSelBg (0x20000000).
            if((dirtyFlags & 0x10000L) != 0) {
                if(moduleRoleInfoGender1) {
                        dirtyFlags |= 0x40000000L;
                } else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            // The in-use bit 0x10000000000 picks maleTextColor (0x40000000000) or femaleTextColor
            // (0x20000000000).
            if((dirtyFlags & 0x10000000000L) != 0) {
                if(moduleRoleInfoGender1) {
                        dirtyFlags |= 0x40000000000L;
                } else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
            }
            // 0x7ff3 leaves out 0x4 and 0x8: those color changes affect only the image, so they
            // skip the useSts test.
            if ((dirtyFlags & 0x7ff3L) != 0) {

                int moduleRoleInfoUseSts = 0;

                    if (moduleRoleInfo != null) {
                        // read module.roleInfo.useSts
                        moduleRoleInfoUseSts = moduleRoleInfo.getUseSts();
                    }


                // read module.roleInfo.useSts == 2
                moduleRoleInfoUseSts2 = (moduleRoleInfoUseSts) == (2);
            // When in use, 0x10000 enables the selected-background lookup for tvBookListAct.
            if((dirtyFlags & 0x40c3L) != 0) {
                if(moduleRoleInfoUseSts2) {
                        dirtyFlags |= 0x10000L;
                } else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // Runs only for a module change or invalidate. When in use, it requests the repalceAct
            // listener (0x10000000) and the userReplaceInfo read (0x1000000000). Otherwise it
            // requests the beAct listener (0x8000000).
            if((dirtyFlags & 0x4002L) != 0) {
                if(moduleRoleInfoUseSts2) {
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x1000000000L;
                        dirtyFlags |= 0x4000000000L;
                } else {
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x800000000L;
                        dirtyFlags |= 0x2000000000L;
                }
            }
            // In use selects the color's changeBeAct text (0x100000000); otherwise the
            // gender-specific be-act text (0x80000000).
            if((dirtyFlags & 0x4703L) != 0) {
                if(moduleRoleInfoUseSts2) {
                        dirtyFlags |= 0x100000000L;
                } else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            // When not in use, 0x200000000 selects the gender normal background for
            // btnBookListAct.
            if((dirtyFlags & 0x4033L) != 0) {
                if(moduleRoleInfoUseSts2) {
                        dirtyFlags |= 0x400000000L;
                } else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            // In use selects the gender text color (0x10000000000); otherwise the color's
            // unSelectedTextColor (0x8000000000).
            if((dirtyFlags & 0x7803L) != 0) {
                if(moduleRoleInfoUseSts2) {
                        dirtyFlags |= 0x10000000000L;
                } else {
                        dirtyFlags |= 0x8000000000L;
                }
            }
            if((dirtyFlags & 0x4002L) != 0) {
                // gravity: 3 (left) when in use, 17 (center) otherwise
                moduleRoleInfoUseSts2Gravity = ((moduleRoleInfoUseSts2) ? (3) : (17));
                // One value drives both tvRoleAct and tvUserName, so the two appear and disappear
                // together.
                moduleRoleInfoUseSts2Visibility = ((moduleRoleInfoUseSts2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            }
            if((dirtyFlags & 0x4002L) != 0) {

                java.lang.String moduleRoleInfoSurname = null;
                java.lang.String moduleRoleInfoName = null;

                // With a null roleInfo both parts stay null, and Java string concatenation then
                // yields the text "nullnull".
                if (moduleRoleInfo != null) {
                    // read module.roleInfo.surname
                    moduleRoleInfoSurname = moduleRoleInfo.getSurname();
                    // read module.roleInfo.name
                    moduleRoleInfoName = moduleRoleInfo.getName();
                }

                // read module.roleInfo.surname + module.roleInfo.name
                moduleRoleInfoSurnameModuleRoleInfoName = (moduleRoleInfoSurname) + (moduleRoleInfoName);
            }
        }
        // The branch bits set above did not exist when the gender tests first ran, so roleInfo and
        // gender are read again and the gender tests repeat. Trace for setModule with gender 1 and
        // useSts 2: 0x2 sets 0x100000, 0x10000, 0x10000000, 0x1000000000, 0x100000000 and
        // 0x10000000000. This pass then adds 0x40000000 and 0x40000000000, so maleImg, maleSelBg,
        // maleTextColor, changeBeAct and the repalceAct listener get used.
        if ((dirtyFlags & 0x11298010000L) != 0) {

            if ((dirtyFlags & 0x11280010000L) != 0) {



                    if (module != null) {
                        // read module.roleInfo
                        moduleRoleInfo = module.getRoleInfo();
                    }
                if((dirtyFlags & 0x10280010000L) != 0) {

                        if (moduleRoleInfo != null) {
                            // read module.roleInfo.gender
                            moduleRoleInfoGender = moduleRoleInfo.getGender();
                        }


                    // read module.roleInfo.gender == 1
                    moduleRoleInfoGender1 = (moduleRoleInfoGender) == (1);
                if((dirtyFlags & 0x400fL) != 0) {
                    if(moduleRoleInfoGender1) {
                            dirtyFlags |= 0x100000L;
                    } else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x80000000L) != 0) {
                    if(moduleRoleInfoGender1) {
                            dirtyFlags |= 0x400000L;
                    } else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x200000000L) != 0) {
                    if(moduleRoleInfoGender1) {
                            dirtyFlags |= 0x1000000L;
                    } else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                if((dirtyFlags & 0x10000L) != 0) {
                    if(moduleRoleInfoGender1) {
                            dirtyFlags |= 0x40000000L;
                    } else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
                if((dirtyFlags & 0x10000000000L) != 0) {
                    if(moduleRoleInfoGender1) {
                            dirtyFlags |= 0x40000000000L;
                    } else {
                            dirtyFlags |= 0x20000000000L;
                    }
                }
                }
                // userReplaceInfo is read only after a module change or invalidate with useSts ==
                // 2.
                if ((dirtyFlags & 0x1000000000L) != 0) {

                        if (moduleRoleInfo != null) {
                            // read module.roleInfo.userReplaceInfo
                            moduleUserReplaceInfo = moduleRoleInfo.getUserReplaceInfo();
                        }


                    // read module.roleInfo.userReplaceInfo != null
                    moduleUserReplaceInfoNotNull = (moduleUserReplaceInfo) != (null);
                // 0x40000 enables the surname-plus-name join below; 0x20000 leaves the user name
                // null.
                if((dirtyFlags & 0x1000000000L) != 0) {
                    if(moduleUserReplaceInfoNotNull) {
                            dirtyFlags |= 0x40000L;
                    } else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                }
            }
            // A null module skips this block, so the listener variable stays null, and the
            // button's click handler is later cleared.
            if((dirtyFlags & 0x8000000L) != 0) {
                if(module != null) {
                    // read module::beAct
                    moduleBeActAndroidViewViewOnClickListener = (((mModuleBeActAndroidViewViewOnClickListener == null) ? (mModuleBeActAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModuleBeActAndroidViewViewOnClickListener).setValue(module));
                }
            }
            if((dirtyFlags & 0x10000000L) != 0) {
                if(module != null) {
                    // read module::repalceAct
                    moduleRepalceActAndroidViewViewOnClickListener = (((mModuleRepalceActAndroidViewViewOnClickListener == null) ? (mModuleRepalceActAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModuleRepalceActAndroidViewViewOnClickListener).setValue(module));
                }
            }
        }
        // Exactly one of these two values is needed, depending on whether useSts == 2.
        if ((dirtyFlags & 0x8100000000L) != 0) {


                if ((dirtyFlags & 0x8000000000L) != 0) {

                        if (color != null) {
                            // read color.unSelectedTextColor
                            colorUnSelectedTextColor = color.getUnSelectedTextColor();
                        }
                }
                if ((dirtyFlags & 0x100000000L) != 0) {

                        if (color != null) {
                            // read color.changeBeAct
                            colorChangeBeAct = color.getChangeBeAct();
                        }
                }
        }
        // Module null or listener not built gives null here, and setOnClickListener(null) then
        // removes the handler.
        if ((dirtyFlags & 0x4002L) != 0) {

                // read module.roleInfo.useSts == 2 ? module::repalceAct : module::beAct
                moduleRoleInfoUseSts2ModuleRepalceActModuleBeAct = ((moduleRoleInfoUseSts2) ? (moduleRepalceActAndroidViewViewOnClickListener) : (moduleBeActAndroidViewViewOnClickListener));
        }
        // Null parts of the user name also print as "null" in the joined text.
        if ((dirtyFlags & 0x40000L) != 0) {

                java.lang.String moduleUserReplaceInfoName = null;
                java.lang.String moduleUserReplaceInfoSurname = null;

                if (moduleUserReplaceInfo != null) {
                    // read module.roleInfo.userReplaceInfo.name
                    moduleUserReplaceInfoName = moduleUserReplaceInfo.getName();
                    // read module.roleInfo.userReplaceInfo.surname
                    moduleUserReplaceInfoSurname = moduleUserReplaceInfo.getSurname();
                }

                // read module.roleInfo.userReplaceInfo.surname + module.roleInfo.userReplaceInfo.name
                moduleUserReplaceInfoSurnameModuleUserReplaceInfoName = (moduleUserReplaceInfoSurname) + (moduleUserReplaceInfoName);
        }
        // The mask is the ten gender branch bits. Each getter runs only if its branch was chosen,
        // so the color object is never asked for the value the gender test rejected.
        if ((dirtyFlags & 0x60061f80000L) != 0) {

                if ((dirtyFlags & 0x400000L) != 0) {

                        if (color != null) {
                            // read color.maleBeAct
                            colorMaleBeAct = color.getMaleBeAct();
                        }
                }
                if ((dirtyFlags & 0x40000000L) != 0) {

                        if (color != null) {
                            // read color.maleSelBg
                            colorMaleSelBg = color.getMaleSelBg();
                        }
                }
                if ((dirtyFlags & 0x1000000L) != 0) {

                        if (color != null) {
                            // read color.maleNorBg
                            colorMaleNorBg = color.getMaleNorBg();
                        }
                }
                if ((dirtyFlags & 0x40000000000L) != 0) {

                        if (color != null) {
                            // read color.maleTextColor
                            colorMaleTextColor = color.getMaleTextColor();
                        }
                }
                if ((dirtyFlags & 0x80000L) != 0) {

                        if (color != null) {
                            // read color.femaleImg
                            colorFemaleImg = color.getFemaleImg();
                        }
                }
                if ((dirtyFlags & 0x100000L) != 0) {

                        if (color != null) {
                            // read color.maleImg
                            colorMaleImg = color.getMaleImg();
                        }
                }
                if ((dirtyFlags & 0x20000000L) != 0) {

                        if (color != null) {
                            // read color.femaleSelBg
                            colorFemaleSelBg = color.getFemaleSelBg();
                        }
                }
                if ((dirtyFlags & 0x800000L) != 0) {

                        if (color != null) {
                            // read color.femaleNorBg
                            colorFemaleNorBg = color.getFemaleNorBg();
                        }
                }
                if ((dirtyFlags & 0x20000000000L) != 0) {

                        if (color != null) {
                            // read color.femaleTextColor
                            colorFemaleTextColor = color.getFemaleTextColor();
                        }
                }
                if ((dirtyFlags & 0x200000L) != 0) {

                        if (color != null) {
                            // read color.femaleBeAct
                            colorFemaleBeAct = color.getFemaleBeAct();
                        }
                }
        }

        // read module.roleInfo.userReplaceInfo != null ? userReplaceInfo.surname + userReplaceInfo.name : null
        java.lang.String moduleUserReplaceInfoNotNullName = (((dirtyFlags & 0x1000000000L) != 0) && moduleUserReplaceInfoNotNull) ? (moduleUserReplaceInfoSurnameModuleUserReplaceInfoName) : (null);

        // read module.roleInfo.gender == 1 ? color.maleImg : color.femaleImg
        android.graphics.drawable.Drawable moduleRoleInfoGender1ColorMaleImgColorFemaleImg = ((dirtyFlags & 0x400fL) != 0) ? ((moduleRoleInfoGender1) ? (colorMaleImg) : (colorFemaleImg)) : (null);

        // This pick and the three below keep their default of null or 0 unless their branch bit
        // was set. A view whose guard is hit but whose branch was not taken therefore receives
        // null or 0.
        java.lang.String moduleRoleInfoGender1ColorMaleBeActColorFemaleBeAct = null;
        if (((dirtyFlags & 0x80000000L) != 0)) {

                // read module.roleInfo.gender == 1 ? color.maleBeAct : color.femaleBeAct
                moduleRoleInfoGender1ColorMaleBeActColorFemaleBeAct = ((moduleRoleInfoGender1) ? (colorMaleBeAct) : (colorFemaleBeAct));
        }

        android.graphics.drawable.Drawable moduleRoleInfoGender1ColorMaleNorBgColorFemaleNorBg = null;
        if (((dirtyFlags & 0x200000000L) != 0)) {

                // read module.roleInfo.gender == 1 ? color.maleNorBg : color.femaleNorBg
                moduleRoleInfoGender1ColorMaleNorBgColorFemaleNorBg = ((moduleRoleInfoGender1) ? (colorMaleNorBg) : (colorFemaleNorBg));
        }

        android.graphics.drawable.Drawable moduleRoleInfoGender1ColorMaleSelBgColorFemaleSelBg = null;
        if (((dirtyFlags & 0x10000L) != 0)) {

                // read module.roleInfo.gender == 1 ? color.maleSelBg : color.femaleSelBg
                moduleRoleInfoGender1ColorMaleSelBgColorFemaleSelBg = ((moduleRoleInfoGender1) ? (colorMaleSelBg) : (colorFemaleSelBg));
        }

        int moduleRoleInfoGender1ColorMaleTextColorColorFemaleTextColor = 0;
        if (((dirtyFlags & 0x10000000000L) != 0)) {

                // read module.roleInfo.gender == 1 ? color.maleTextColor : color.femaleTextColor
                moduleRoleInfoGender1ColorMaleTextColorColorFemaleTextColor = ((moduleRoleInfoGender1) ? (colorMaleTextColor) : (colorFemaleTextColor));
        }

        // read module.roleInfo.useSts == 2 ? selected background : null
        android.graphics.drawable.Drawable moduleRoleInfoUseSts2TvBookListActBackground = ((dirtyFlags & 0x40c3L) != 0) ? ((moduleRoleInfoUseSts2) ? (moduleRoleInfoGender1ColorMaleSelBgColorFemaleSelBg) : (null)) : (null);
        // read module.roleInfo.useSts == 2 ? color.changeBeAct : gender be-act text
        java.lang.String moduleRoleInfoUseSts2TvBookListActText = ((dirtyFlags & 0x4703L) != 0) ? ((moduleRoleInfoUseSts2) ? (colorChangeBeAct) : (moduleRoleInfoGender1ColorMaleBeActColorFemaleBeAct)) : (null);
        // read module.roleInfo.useSts == 2 ? null : normal background
        android.graphics.drawable.Drawable moduleRoleInfoUseSts2BtnBookListActBackground = ((dirtyFlags & 0x4033L) != 0) ? ((moduleRoleInfoUseSts2) ? (null) : (moduleRoleInfoGender1ColorMaleNorBgColorFemaleNorBg)) : (null);
        // read module.roleInfo.useSts == 2 ? replacing user's name : null
        java.lang.String moduleRoleInfoUseSts2TvUserNameText = ((dirtyFlags & 0x4002L) != 0 && moduleRoleInfoUseSts2) ? (moduleUserReplaceInfoNotNullName) : (null);
        // read module.roleInfo.useSts == 2 ? gender text color : color.unSelectedTextColor
        int moduleRoleInfoUseSts2TvBookListActTextColor = ((dirtyFlags & 0x7803L) != 0) ? ((moduleRoleInfoUseSts2) ? (moduleRoleInfoGender1ColorMaleTextColorColorFemaleTextColor) : (colorUnSelectedTextColor)) : (0);

        // Each guard matches the mask used to compute the value it writes, so a view is touched
        // only when one of its inputs changed.
        if ((dirtyFlags & 0x4002L) != 0) {

            // The listener is chosen by useSts == 2: repalceAct when in use, beAct otherwise.
            this.btnBookListAct.setOnClickListener(moduleRoleInfoUseSts2ModuleRepalceActModuleBeAct);
            this.tvRoleAct.setVisibility(moduleRoleInfoUseSts2Visibility);
            this.tvRoleName.setGravity(moduleRoleInfoUseSts2Gravity);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvRoleName, moduleRoleInfoSurnameModuleRoleInfoName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, moduleRoleInfoUseSts2TvUserNameText);
            this.tvUserName.setVisibility(moduleRoleInfoUseSts2Visibility);
        }
        if ((dirtyFlags & 0x4033L) != 0) {

            // Null when useSts == 2, which clears the normal background while tvBookListAct shows
            // the selected one.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.btnBookListAct, moduleRoleInfoUseSts2BtnBookListActBackground);
        }
        if ((dirtyFlags & 0x400fL) != 0) {

            // Passes the role image URL and the gender-chosen drawable; the 0x4 and 0x8 color bits
            // also reach this call.
            com.galtavia.reader.framework.util.BindingAdapterUtil.loadImage(this.ivRole, moduleRoleInfoRoleImg, moduleRoleInfoGender1ColorMaleImgColorFemaleImg);
        }
        if ((dirtyFlags & 0x40c3L) != 0) {

            // Null when not in use, so only the selected state gets this background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.tvBookListAct, moduleRoleInfoUseSts2TvBookListActBackground);
        }
        if ((dirtyFlags & 0x4703L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBookListAct, moduleRoleInfoUseSts2TvBookListActText);
        }
        if ((dirtyFlags & 0x7803L) != 0) {

            // After a module change with useSts == 2 but a gender branch bit unset, this receives
            // 0.
            this.tvBookListAct.setTextColor(moduleRoleInfoUseSts2TvBookListActTextColor);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Module last passed to setValue; onClick calls into it.
         */
        private com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule value;
        /**
         * Returns null instead of this when given a null module, so the caller's listener variable
         * becomes null.
         */
        public OnClickListenerImpl1 setValue(com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to repalceAct.
            this.value.repalceAct(arg0); 
        }
    }
    /**
     * Same shape as OnClickListenerImpl1, but used when useSts is not 2.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule value;
        /**
         * Null in gives null out, as in OnClickListenerImpl1.
         */
        public OnClickListenerImpl setValue(com.galtavia.reader.ui.viewmodel.role.RoleDetailViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to beAct.
            this.value.beAct(arg0); 
        }
    }
}
