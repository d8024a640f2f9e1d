/*
 * Keeps a role-name edit popup's views in step with two observable holders: a color holder that
 * supplies colors and drawables, and a view-state holder that supplies text, hints, flags and
 * click handlers. Setters and property-change callbacks only set bits in a shared dirty mask under
 * the object's lock and then ask for a rebind. executeBindings later takes and clears that mask,
 * reads only the values whose bits are set, and pushes them to the views. Two text listeners carry
 * what the user types in the name and surname fields back into the view-state holder, and three
 * small listener classes forward clicks to it. A full invalidation sets a single bit that every
 * update block tests, so it refreshes every view at once.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.viewmodel.role.RoleNameEditColorModule;
import com.galtavia.reader.ui.viewmodel.role.RoleNameEditViewModule;
import com.galtavia.reader.ui.widget.role.RoleNameEditView;

/**
 * Holds one field per view reached through the layout. The views are public so callers can reach
 * them directly, while the root RelativeLayout stays private.
 */
public class PopupwindowRoleNameEditBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives the ll_edit id slot 9 of the bindings array, so mapBindings finds that view by its id.
     * The other nine slots are filled from the views' binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_edit, 9);
    }

    @NonNull
    public final TextView btnAct;
    @NonNull
    public final EditText editName;
    @NonNull
    public final EditText editSurname;
    @NonNull
    public final TextView errorTip;
    @NonNull
    public final LinearLayout getCouponTip;
    @NonNull
    public final LinearLayout llEdit;
    /**
     * Each click stub is created the first time it is needed and then reused. A rebind only
     * changes the holder it points at.
     */
    private OnClickListenerImpl mViewModuleBtnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModuleHideTipClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModuleShowTipClickAndroidViewViewOnClickListener;
    /**
     * Fires when the name field's text changes once its watcher is installed. It reads the current
     * text as a String and stores it in the view-state holder. When no holder is set, the typed
     * text stays only in the EditText.
     */
    private InverseBindingListener editNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to viewModule.editName
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(editName);
            // Copies the field into a local once, so the null check and the setter call use the
            // same reference even if setViewModule runs in between.
            RoleNameEditViewModule viewModule = mViewModule;
            boolean viewModuleJavaLangObjectNull = (viewModule) != (null);
            if (viewModuleJavaLangObjectNull) {

                viewModule.setEditName(callbackArg_0);
            }
        }
    };
    /**
     * Same pattern for the surname field: it reads the text and stores it through setEditSurname.
     * Nothing is stored while the view-state holder is null.
     */
    private InverseBindingListener editSurnameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the edited text back to viewModule.editSurname
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(editSurname);
            RoleNameEditViewModule viewModule = mViewModule;
            boolean viewModuleJavaLangObjectNull = (viewModule) != (null);
            if (viewModuleJavaLangObjectNull) {

                viewModule.setEditSurname(callbackArg_0);
            }
        }
    };
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView tvExpendCoupon;
    @NonNull
    public final TextView tvGetCoupon;
    @NonNull
    public final TextView tvTitle;
    // variables
    @Nullable
    private RoleNameEditColorModule mColorModule;
    /**
     * Both holders may be null. In that case executeBindings uses 0, false or null for every value
     * it would have read from the missing holder.
     */
    @Nullable
    private RoleNameEditViewModule mViewModule;

    /**
     * Bit mask of pending updates. 0x1 and 0x2 mark the color and view-state holders as replaced.
     * Bits 0x4 to 0x8000 mark single color properties, bits 0x10000 to 0x40000000 mark single
     * view-state properties, and 0x80000000 marks a full refresh. It starts as all ones, but the
     * constructor's invalidateAll overwrites it with 0x80000000.
     */
    private long mDirtyFlags = -1L;

    /**
     * Pulls the ten views out of the inflated layout into fields and then schedules a full bind.
     * The 2 passed to super leaves room for the two observed holders, which the setters register
     * under local ids 0 and 1.
     */
    public PopupwindowRoleNameEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnAct = (TextView) bindings[5];
        // Clearing the tag removes the marker that mapBindings matched on. llEdit was matched by
        // id instead, so its tag is left unchanged.
        this.btnAct.setTag(null);
        this.editName = (EditText) bindings[3];
        this.editName.setTag(null);
        this.editSurname = (EditText) bindings[2];
        this.editSurname.setTag(null);
        this.errorTip = (TextView) bindings[4];
        this.errorTip.setTag(null);
        this.getCouponTip = (LinearLayout) bindings[8];
        this.getCouponTip.setTag(null);
        this.llEdit = (LinearLayout) bindings[9];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvExpendCoupon = (TextView) bindings[6];
        this.tvExpendCoupon.setTag(null);
        this.tvGetCoupon = (TextView) bindings[7];
        this.tvGetCoupon.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        // Tags the root so this binding can later be looked up from the root view.
        setRootTag(root);
        // Runs last, after every view field is assigned, because the bind it schedules touches all
        // of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing. The single 0x80000000 bit is part of every mask in
            // executeBindings, so other pending bits would add nothing. It is also the only bit
            // that installs the two text watchers.
            mDirtyFlags = 0x80000000L;
        }
        // Schedules executeBindings rather than running it now, so several changes in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including a bit left by a setter whose rebind has not
            // run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 47 and 249 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false and leaves both holders unchanged. A value of the wrong type fails the
        // cast with ClassCastException.
        if (47 == variableId) {
            setColorModule((RoleNameEditColorModule) variable);
        } else if (249 == variableId) {
            setViewModule((RoleNameEditViewModule) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setColorModule(@Nullable RoleNameEditColorModule ColorModule) {
        // Registers the new holder as observed object 0, so its property callbacks reach
        // onChangeColorModule through onFieldChange. Registration happens before the field is
        // assigned.
        updateRegistration(0, ColorModule);
        this.mColorModule = ColorModule;
        synchronized (this) {
            // 0x1 appears in every color-reading mask and in the three button-style masks, so a
            // new color holder re-reads and re-applies all color values.
            mDirtyFlags |= 0x1L;
        }
        // Tells anything observing this binding that its color variable changed. The rebind
        // request that follows makes the views catch up.
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    public void setViewModule(@Nullable RoleNameEditViewModule ViewModule) {
        // Registers the view-state holder as observed object 1, which routes its property
        // callbacks to onChangeViewModule.
        updateRegistration(1, ViewModule);
        this.mViewModule = ViewModule;
        synchronized (this) {
            // 0x2 appears in every view-state mask, including 0x80000002. That mask is the only
            // one that rewires the three click listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(249);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the color holder and 1 for
        // the view-state holder. Any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0:
                return onChangeColorModule((RoleNameEditColorModule) object, fieldId);
            case 1:
                return onChangeViewModule((RoleNameEditViewModule) object, fieldId);
        }
        return false;
    }

    /**
     * Maps each property id the color holder reports to its own dirty bit and returns true, which
     * tells the base binding a rebind is needed. Unknown ids return false and change nothing.
     * Example: id 221 sets 0x4, and only mask 0x80000005 tests that bit, so just the title color
     * is re-read and re-applied.
     */
    private boolean onChangeColorModule(RoleNameEditColorModule ColorModule, int fieldId) {
        // Id 0 reports a change of the whole holder and sets the same bit as setColorModule.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 221) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 223) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 66) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 71) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 67) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 4) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 2) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 219) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 74) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        } else if (fieldId == 55) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        } else if (fieldId == 214) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        } else if (fieldId == 171) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same scheme for the view-state holder, using bits 0x10000 to 0x40000000. Example: id 92 sets
     * 0x80000, which only mask 0x80080002 tests, so the change re-reads hasSurname and re-applies
     * the name field width and the surname visibility.
     */
    private boolean onChangeViewModule(RoleNameEditViewModule ViewModule, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 161) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        } else if (fieldId == 95) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        } else if (fieldId == 70) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        } else if (fieldId == 92) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        } else if (fieldId == 94) {
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        } else if (fieldId == 69) {
            synchronized (this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        } else if (fieldId == 72) {
            synchronized (this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        } else if (fieldId == 185) {
            synchronized (this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        } else if (fieldId == 32) {
            synchronized (this) {
                mDirtyFlags |= 0x1000000L;
            }
            return true;
        } else if (fieldId == 31) {
            synchronized (this) {
                mDirtyFlags |= 0x2000000L;
            }
            return true;
        } else if (fieldId == 141) {
            synchronized (this) {
                mDirtyFlags |= 0x4000000L;
            }
            return true;
        } else if (fieldId == 186) {
            synchronized (this) {
                mDirtyFlags |= 0x8000000L;
            }
            return true;
        } else if (fieldId == 189) {
            synchronized (this) {
                mDirtyFlags |= 0x10000000L;
            }
            return true;
        } else if (fieldId == 52) {
            synchronized (this) {
                mDirtyFlags |= 0x20000000L;
            }
            return true;
        } else if (fieldId == 197) {
            synchronized (this) {
                mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the mask under the lock before any reads. A property change that
        // arrives during this pass then sets fresh bits and triggers another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both holders are read once into locals. Every value below starts at 0, false or null and
        // keeps that default when its holder is null, so the views receive those defaults instead
        // of a NullPointerException.
        RoleNameEditColorModule colorModule = mColorModule;
        RoleNameEditViewModule viewModule = mViewModule;
        int colorModuleTitleColor = 0;
        Drawable colorModuleEditBg = null;
        Drawable colorModuleRoleQuestion = null;
        int colorModuleTicketTipColor = 0;
        int colorModuleEditTextColor = 0;
        int colorModuleTitleNameColor = 0;
        int colorModuleEditHintColor = 0;
        int colorModuleExpendCouponColor = 0;
        Drawable colorModuleCrossTicket = null;
        int colorModuleTipTextColor = 0;
        android.view.View.OnClickListener viewModuleBtnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModuleHideTipClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModuleShowTipClickAndroidViewViewOnClickListener = null;
        java.lang.String replaceName = null;
        boolean viewModuleIsBtnWeak = false;
        java.lang.String viewModuleEditName = null;
        int viewModuleCouponCount = 0;
        java.lang.String viewModuleErrorTipText = null;
        boolean viewModuleNeedTip = false;
        boolean viewModuleShowTip = false;
        int viewModuleTipVisibility = 0;
        java.lang.String viewModuleEditSurname = null;
        java.lang.String viewModuleBtnText = null;
        java.lang.String viewModuleHintSurname = null;
        boolean viewModuleHasSurname = false;
        float viewModuleRoleEditWidth = 0f;
        int viewModuleVisibility = 0;
        boolean viewModuleShowErrorTip = false;
        int viewModuleErrorTipVisibility = 0;
        java.lang.String viewModuleHintName = null;
        Drawable colorModuleActWeakBg = null;
        Drawable colorModuleActStrongBg = null;
        int colorModuleActTextWeakColor = 0;
        int colorModuleActTextColor = 0;
        boolean viewModuleShowGetCoupon = false;
        boolean viewModuleShowExpendCoupon = false;
        int viewModuleExpendCouponVisibility = 0;
        int viewModuleCouponVisibility = 0;
        int viewModuleBtnWeakColorModuleActTextWeakColorColorModuleActTextColor = 0;
        Drawable viewModuleBtnWeakColorModuleActWeakBgColorModuleActStrongBg = null;

        // The outer test is the OR of every color-reading mask below. Each inner test then reads
        // only the values whose bits are set.
        if ((dirtyFlags & 0xa001f87fL) != 0) {

            if ((dirtyFlags & 0x80000005L) != 0) {
                if (colorModule != null) {
                    // read colorModule.titleColor
                    colorModuleTitleColor = colorModule.getTitleColor();
                }
            }
            if ((dirtyFlags & 0x80000011L) != 0) {
                if (colorModule != null) {
                    // read colorModule.editBg
                    colorModuleEditBg = colorModule.getEditBg();
                }
            }
            // Gated by the same mask as couponCount, so all three arguments to setGetCoupon are
            // re-read in the same pass.
            if ((dirtyFlags & 0xa000c003L) != 0) {
                if (colorModule != null) {
                    // read colorModule.roleQuestion
                    colorModuleRoleQuestion = colorModule.getRoleQuestion();
                    // read colorModule.ticketTipColor
                    colorModuleTicketTipColor = colorModule.getTicketTipColor();
                }
            }
            if ((dirtyFlags & 0x80000021L) != 0) {
                if (colorModule != null) {
                    // read colorModule.editTextColor
                    colorModuleEditTextColor = colorModule.getEditTextColor();
                }
            }
            // Shares its mask with replaceName, so the title text and title-name color are always
            // recomputed together.
            if ((dirtyFlags & 0x8001000bL) != 0) {
                if (colorModule != null) {
                    // read colorModule.titleNameColor
                    colorModuleTitleNameColor = colorModule.getTitleNameColor();
                }
            }
            if ((dirtyFlags & 0x80000041L) != 0) {
                if (colorModule != null) {
                    // read colorModule.editHintColor
                    colorModuleEditHintColor = colorModule.getEditHintColor();
                }
            }
            // Both arguments to setExpendCoupon are read under one mask and later applied under
            // that same mask.
            if ((dirtyFlags & 0x80003001L) != 0) {
                if (colorModule != null) {
                    // read colorModule.expendCouponColor
                    colorModuleExpendCouponColor = colorModule.getExpendCouponColor();
                    // read colorModule.crossTicket
                    colorModuleCrossTicket = colorModule.getCrossTicket();
                }
            }
            if ((dirtyFlags & 0x80000801L) != 0) {
                if (colorModule != null) {
                    // read colorModule.tipTextColor
                    colorModuleTipTextColor = colorModule.getTipTextColor();
                }
            }
        }
        // Outer mask for view-state reads: the OR of every view-state mask, plus the color bits
        // 0x1, 0x8, 0x80 to 0x400, 0x4000 and 0x8000 that share blocks with view-state values.
        if ((dirtyFlags & 0xffffc78bL) != 0) {

            // The listeners change only when the holder itself is replaced or reports id 0. A null
            // holder leaves all three null, which clears the click handlers in the apply phase.
            if ((dirtyFlags & 0x80000002L) != 0) {
                if (viewModule != null) {
                    // read viewModule::btnClick
                    viewModuleBtnClickAndroidViewViewOnClickListener = ((mViewModuleBtnClickAndroidViewViewOnClickListener == null) ? (mViewModuleBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModuleBtnClickAndroidViewViewOnClickListener).setValue(viewModule);
                    // read viewModule::hideTipClick
                    viewModuleHideTipClickAndroidViewViewOnClickListener = ((mViewModuleHideTipClickAndroidViewViewOnClickListener == null) ? (mViewModuleHideTipClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModuleHideTipClickAndroidViewViewOnClickListener).setValue(viewModule);
                    // read viewModule::showTipClick
                    viewModuleShowTipClickAndroidViewViewOnClickListener = ((mViewModuleShowTipClickAndroidViewViewOnClickListener == null) ? (mViewModuleShowTipClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModuleShowTipClickAndroidViewViewOnClickListener).setValue(viewModule);
                }
            }
            if ((dirtyFlags & 0x8001000bL) != 0) {
                if (viewModule != null) {
                    // read viewModule.replaceName
                    replaceName = viewModule.getReplaceName();
                }
            }
            // btnWeak is read whenever either button-style choice needs it. For each choice, a bit
            // above bit 31 then records which side of the ternary applies, so the block at 610
            // reads only that color or drawable from the color holder.
            if ((dirtyFlags & 0x81000783L) != 0) {
                if (viewModule != null) {
                    // read viewModule.btnWeak
                    viewModuleIsBtnWeak = viewModule.isBtnWeak();
                }
                if((dirtyFlags & 0x81000603L) != 0) {
                    // Example: btnWeak true with only 0x200 pending matches mask 0x81000603 but
                    // not 0x81000183. Only 0x80000000000 gets set, so only actTextWeakColor is
                    // read, and it becomes the button text color.
                    if(viewModuleIsBtnWeak) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
                if((dirtyFlags & 0x81000183L) != 0) {
                    if(viewModuleIsBtnWeak) {
                            dirtyFlags |= 0x8000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x80200002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.editName
                    viewModuleEditName = viewModule.getEditName();
                }
            }
            if ((dirtyFlags & 0xa000c003L) != 0) {
                if (viewModule != null) {
                    // read viewModule.couponCount
                    viewModuleCouponCount = viewModule.getCouponCount();
                }
            }
            if ((dirtyFlags & 0x80400002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.errorTipText
                    viewModuleErrorTipText = viewModule.getErrorTipText();
                }
            }
            // needTip gates both coupon rows. The bits it sets decide whether showExpendCoupon and
            // showGetCoupon are read at all, so with needTip false neither getter is called.
            if ((dirtyFlags & 0x9c000002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.needTip
                    viewModuleNeedTip = viewModule.isNeedTip();
                }
                if((dirtyFlags & 0x8c000002L) != 0) {
                    if(viewModuleNeedTip) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                if((dirtyFlags & 0x94000002L) != 0) {
                    if(viewModuleNeedTip) {
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000L;
                    }
                }
            }
            // showTip only controls the visibility of the getCouponTip container. When it is
            // false, the container is GONE.
            if ((dirtyFlags & 0xc0000002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.showTip
                    viewModuleShowTip = viewModule.isShowTip();
                }
                if((dirtyFlags & 0xc0000002L) != 0) {
                    if(viewModuleShowTip) {
                            dirtyFlags |= 0x2000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000L;
                    }
                }

                    // read viewModule.showTip ? View.VISIBLE : View.GONE
                    viewModuleTipVisibility = viewModuleShowTip ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x80040002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.editSurname
                    viewModuleEditSurname = viewModule.getEditSurname();
                }
            }
            if ((dirtyFlags & 0x82000002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.btnText
                    viewModuleBtnText = viewModule.getBtnText();
                }
            }
            if ((dirtyFlags & 0x80020002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.hintSurname
                    viewModuleHintSurname = viewModule.getHintSurname();
                }
            }
            // hasSurname decides the name field width and the surname visibility together.
            // Example: a null holder leaves hasSurname false, so the name field gets the
            // galtavia_dp_180 dimension and the surname field is GONE. True gives galtavia_dp_90
            // and VISIBLE.
            if ((dirtyFlags & 0x80080002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.hasSurname
                    viewModuleHasSurname = viewModule.isHasSurname();
                }
                if((dirtyFlags & 0x80080002L) != 0) {
                    if(viewModuleHasSurname) {
                            dirtyFlags |= 0x2000000000L;
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                            dirtyFlags |= 0x4000000000L;
                    }
                }

                    // read viewModule.hasSurname ? @dimen/galtavia_dp_90 : @dimen/galtavia_dp_180
                    viewModuleRoleEditWidth = viewModuleHasSurname ? editName.getResources().getDimension(R.dimen.galtavia_dp_90) : editName.getResources().getDimension(R.dimen.galtavia_dp_180);
                    // read viewModule.hasSurname ? View.VISIBLE : View.GONE
                    viewModuleVisibility = viewModuleHasSurname ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // The error tip uses INVISIBLE rather than GONE when hidden, so it keeps its layout
            // space whether or not it is shown.
            if ((dirtyFlags & 0x80800002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.showErrorTip
                    viewModuleShowErrorTip = viewModule.isShowErrorTip();
                }

                    // read viewModule.showErrorTip ? View.VISIBLE : View.INVISIBLE
                    viewModuleErrorTipVisibility = viewModuleShowErrorTip ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                if((dirtyFlags & 0x80800002L) != 0) {
                    if(viewModuleShowErrorTip) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x80100002L) != 0) {
                if (viewModule != null) {
                    // read viewModule.hintName
                    viewModuleHintName = viewModule.getHintName();
                }
            }
        }
        // Reads only the button-style values whose branch bit was set above. The side not taken
        // stays 0 or null, but the ternaries at 667 and 672 never pick it.
        if ((dirtyFlags & 0xc0c0000000000L) != 0) {

            if ((dirtyFlags & 0x8000000000000L) != 0 && colorModule != null) {
                // read colorModule.actWeakBg
                colorModuleActWeakBg = colorModule.getActWeakBg();
            }
            if ((dirtyFlags & 0x4000000000000L) != 0 && colorModule != null) {
                // read colorModule.actStrongBg
                colorModuleActStrongBg = colorModule.getActStrongBg();
            }
            if ((dirtyFlags & 0x80000000000L) != 0 && colorModule != null) {
                // read colorModule.actTextWeakColor
                colorModuleActTextWeakColor = colorModule.getActTextWeakColor();
            }
            if ((dirtyFlags & 0x40000000000L) != 0 && colorModule != null) {
                // read colorModule.actTextColor
                colorModuleActTextColor = colorModule.getActTextColor();
            }
        }
        // showGetCoupon is read only when needTip was true in this pass. Otherwise it stays false.
        if ((dirtyFlags & 0x20000000000L) != 0 && viewModule != null) {
            // read viewModule.showGetCoupon
            viewModuleShowGetCoupon = viewModule.isShowGetCoupon();
        }
        // Likewise, showExpendCoupon is fetched only when needTip was true.
        if ((dirtyFlags & 0x800000000L) != 0 && viewModule != null) {
            // read viewModule.showExpendCoupon
            viewModuleShowExpendCoupon = viewModule.isShowExpendCoupon();
        }
        // The expend-coupon row is VISIBLE only when needTip and showExpendCoupon are both true.
        // This block also runs with a null holder, and then yields GONE.
        if ((dirtyFlags & 0x8c000002L) != 0) {

                // read viewModule.needTip ? viewModule.showExpendCoupon : false
                viewModuleShowExpendCoupon = viewModuleNeedTip ? viewModuleShowExpendCoupon : false;
            if((dirtyFlags & 0x8c000002L) != 0) {
                if(viewModuleShowExpendCoupon) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }

                viewModuleExpendCouponVisibility = viewModuleShowExpendCoupon ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Same rule for the get-coupon row: it is VISIBLE only if needTip and showGetCoupon are
        // both true, and GONE otherwise.
        if ((dirtyFlags & 0x94000002L) != 0) {

                // read viewModule.needTip ? viewModule.showGetCoupon : false
                viewModuleShowGetCoupon = viewModuleNeedTip ? viewModuleShowGetCoupon : false;
            if((dirtyFlags & 0x94000002L) != 0) {
                if(viewModuleShowGetCoupon) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
            }

                viewModuleCouponVisibility = viewModuleShowGetCoupon ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Picks the button text color from the side read above. If btnWeak was false, actTextColor
        // is used.
        if ((dirtyFlags & 0x81000603L) != 0) {

                // read viewModule.btnWeak ? colorModule.actTextWeakColor : colorModule.actTextColor
                viewModuleBtnWeakColorModuleActTextWeakColorColorModuleActTextColor = viewModuleIsBtnWeak ? colorModuleActTextWeakColor : colorModuleActTextColor;
        }
        // Picks the button background from the side read above. A null holder gives a null
        // drawable.
        if ((dirtyFlags & 0x81000183L) != 0) {

                // read viewModule.btnWeak ? colorModule.actWeakBg : colorModule.actStrongBg
                viewModuleBtnWeakColorModuleActWeakBgColorModuleActStrongBg = viewModuleIsBtnWeak ? colorModuleActWeakBg : colorModuleActStrongBg;
        }

        // Apply phase. Each view update runs under the same mask used to compute its value, so a
        // value is only pushed when it was freshly computed in this pass.
        if ((dirtyFlags & 0x81000183L) != 0) {

                ViewBindingAdapter.setBackground(this.btnAct, viewModuleBtnWeakColorModuleActWeakBgColorModuleActStrongBg);
        }
        if ((dirtyFlags & 0x82000002L) != 0) {

                TextViewBindingAdapter.setText(this.btnAct, viewModuleBtnText);
        }
        // The button, the getCouponTip container and tvGetCoupon get their handlers from btnClick,
        // hideTipClick and showTipClick respectively.
        if ((dirtyFlags & 0x80000002L) != 0) {

                this.btnAct.setOnClickListener(viewModuleBtnClickAndroidViewViewOnClickListener);
                this.getCouponTip.setOnClickListener(viewModuleHideTipClickAndroidViewViewOnClickListener);
                this.tvGetCoupon.setOnClickListener(viewModuleShowTipClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x81000603L) != 0) {

                this.btnAct.setTextColor(viewModuleBtnWeakColorModuleActTextWeakColorColorModuleActTextColor);
        }
        // Both name fields receive the same editBg drawable, and the blocks that follow give them
        // the same text color and hint color.
        if ((dirtyFlags & 0x80000011L) != 0) {

                ViewBindingAdapter.setBackground(this.editName, colorModuleEditBg);
                ViewBindingAdapter.setBackground(this.editSurname, colorModuleEditBg);
        }
        if ((dirtyFlags & 0x80100002L) != 0) {

                this.editName.setHint(viewModuleHintName);
        }
        if ((dirtyFlags & 0x80200002L) != 0) {

                TextViewBindingAdapter.setText(this.editName, viewModuleEditName);
        }
        if ((dirtyFlags & 0x80000021L) != 0) {

                this.editName.setTextColor(colorModuleEditTextColor);
                this.editSurname.setTextColor(colorModuleEditTextColor);
        }
        if ((dirtyFlags & 0x80000041L) != 0) {

                this.editName.setHintTextColor(colorModuleEditHintColor);
                this.editSurname.setHintTextColor(colorModuleEditHintColor);
        }
        if ((dirtyFlags & 0x80080002L) != 0) {

                // Receives the width in pixels, as returned by getDimension above.
                RoleNameEditView.setRoleEditWidth(this.editName, viewModuleRoleEditWidth);
                this.editSurname.setVisibility(viewModuleVisibility);
        }
        // Only a full refresh reaches this block, so the watchers behind the two inverse listeners
        // are installed on the first bind and after each invalidateAll, not on ordinary property
        // changes.
        if ((dirtyFlags & 0x80000000L) != 0) {

                TextViewBindingAdapter.setTextWatcher(this.editName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editNameandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.editSurname, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editSurnameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x80020002L) != 0) {

                this.editSurname.setHint(viewModuleHintSurname);
        }
        if ((dirtyFlags & 0x80040002L) != 0) {

                TextViewBindingAdapter.setText(this.editSurname, viewModuleEditSurname);
        }
        if ((dirtyFlags & 0x80400002L) != 0) {

                TextViewBindingAdapter.setText(this.errorTip, viewModuleErrorTipText);
        }
        // Uses the VISIBLE or INVISIBLE value chosen from showErrorTip.
        if ((dirtyFlags & 0x80800002L) != 0) {

                this.errorTip.setVisibility(viewModuleErrorTipVisibility);
        }
        if ((dirtyFlags & 0xc0000002L) != 0) {

                this.getCouponTip.setVisibility(viewModuleTipVisibility);
        }
        // Both coupon text views share the tipTextColor value.
        if ((dirtyFlags & 0x80000801L) != 0) {

                this.tvExpendCoupon.setTextColor(colorModuleTipTextColor);
                this.tvGetCoupon.setTextColor(colorModuleTipTextColor);
        }
        if ((dirtyFlags & 0x8c000002L) != 0) {

                this.tvExpendCoupon.setVisibility(viewModuleExpendCouponVisibility);
        }
        // The coupon color and the crossTicket drawable are handed over together, as they were
        // read under one mask.
        if ((dirtyFlags & 0x80003001L) != 0) {

                RoleNameEditView.setExpendCoupon(this.tvExpendCoupon, colorModuleExpendCouponColor, colorModuleCrossTicket);
        }
        if ((dirtyFlags & 0x94000002L) != 0) {

                this.tvGetCoupon.setVisibility(viewModuleCouponVisibility);
        }
        // The coupon count and both color values go in together. With a null view-state holder,
        // the count is 0.
        if ((dirtyFlags & 0xa000c003L) != 0) {

                RoleNameEditView.setGetCoupon(this.tvGetCoupon, viewModuleCouponCount, colorModuleTicketTipColor, colorModuleRoleQuestion);
        }
        if ((dirtyFlags & 0x80000005L) != 0) {

                this.tvTitle.setTextColor(colorModuleTitleColor);
        }
        // The title text comes from replaceName with titleNameColor. The plain title color is
        // applied separately, under mask 0x80000005.
        if ((dirtyFlags & 0x8001000bL) != 0) {

                RoleNameEditView.setRoleNameTitle(this.tvTitle, replaceName, colorModuleTitleNameColor);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private RoleNameEditViewModule value;
        /**
         * Points the stub at the given holder and returns the stub itself. For a null holder it
         * returns null, so the caller installs no listener.
         */
        public OnClickListenerImpl setValue(RoleNameEditViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Expects value to be non-null. executeBindings installs this stub only after setValue
            // returned it for a holder.
            this.value.btnClick(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private RoleNameEditViewModule value;
        /**
         * Same contract as OnClickListenerImpl.setValue: a null holder yields null.
         */
        public OnClickListenerImpl1 setValue(RoleNameEditViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the click on the getCouponTip container to the holder.
            this.value.hideTipClick(view); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private RoleNameEditViewModule value;
        /**
         * Same contract again: a null holder yields null.
         */
        public OnClickListenerImpl2 setValue(RoleNameEditViewModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the click on tvGetCoupon to the holder.
            this.value.showTipClick(view); 
        }
    }

}
