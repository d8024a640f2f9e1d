/*
 * Binds one coupon row (a FrameLayout root, a LinearLayout item view and two TextViews) to a
 * RoleCouponItem and a RoleCouponItemColorModule. Setters and observable callbacks only set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, then rewrites only the views whose masks they hit. The item supplies the title, the
 * price-based description and the isEnough flag, which chooses between normal and unclickable
 * colors; the color module supplies the background, the colors and whether smaller text sizes
 * apply. Slot 0 observes the color module and slot 1 observes the item's isEnough observable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.payment.RoleCouponItem;
import com.galtavia.reader.ui.viewmodel.role.RoleCouponItemColorModule;

public class ItemPopwindowRoleCouponBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final TextView rolecouponDes;
    @NonNull
    public final LinearLayout rolecouponItemView;
    @NonNull
    public final TextView rolecouponTitle;
    @Nullable
    private RoleCouponItemColorModule mColorModule;
    @Nullable
    private RoleCouponItem mItem;
    /**
     * Pending-change bits: 0x1 is a replaced or fully changed color module, 0x2 a toggled
     * isEnough, 0x4 a replaced item, 0x8 to 0x80 single color-module properties, and 0x100 a full
     * refresh. Bits 0x200 and above are set only inside executeBindings as branch markers.
     * Starting at -1 makes hasPendingBindings true before the first pass.
     */
    private long mDirtyFlags = -1;

    public ItemPopwindowRoleCouponBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observable slots: slot 0 for the color module and slot 1 for the
        // item's isEnough flag.
        super(bindingComponent, root, 2);
        // Finds the layout's 4 views, which are read below by indices 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rolecouponDes = (TextView) bindings[3];
        this.rolecouponDes.setTag(null);
        this.rolecouponItemView = (LinearLayout) bindings[1];
        this.rolecouponItemView.setTag(null);
        this.rolecouponTitle = (TextView) bindings[2];
        this.rolecouponTitle.setTag(null);
        setRootTag(root);
        // Ensures the first pass after construction fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x100 is part of every mask tested in executeBindings, so one pass rewrites the
            // texts, sizes, colors and background.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 112 routes to setItem and 47 to setColorModule; any other id returns false
        // so the caller knows the variable was not taken.
        if (112 == variableId) {
            setItem((RoleCouponItem) variable);
        }
        else if (47 == variableId) {
            setColorModule((RoleCouponItemColorModule) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The item itself is not observed. Only its isEnough observable is registered, during
     * executeBindings, so other changes to the item show only after setItem or invalidateAll runs
     * again.
     */
    public void setItem(@Nullable RoleCouponItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(112);
        super.requestRebind();
    }
    public void setColorModule(@Nullable RoleCouponItemColorModule ColorModule) {
        // Registering before storing moves the slot 0 listener from the old module to the new one,
        // so property changes on a replaced module no longer mark this binding dirty.
        updateRegistration(0, ColorModule);
        this.mColorModule = ColorModule;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeColorModule((RoleCouponItemColorModule) object, fieldId);
            case 1 :
                return onChangeItemIsEnough((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeColorModule(RoleCouponItemColorModule colorModule, int fieldId) {
        // Field id 0 means the whole module changed and marks the same bit as setColorModule. Each
        // other recognised id marks one bit, which executeBindings uses to refresh only the
        // background (0x8), the text sizes (0x40), the title color (0x10, 0x20) or the description
        // color (0x20, 0x80).
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 15) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 221) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == 233) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == 199) {
            synchronized (this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        if (fieldId == 208) {
            synchronized (this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIsEnough(ObservableBoolean ItemIsEnough, int fieldId) {
        // Only field id 0, the observable boolean's own change, counts; it sets 0x2, which drives
        // both text colors.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means changes made while this pass runs set
            // fresh bits and get their own pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        RoleCouponItem item = mItem;
        RoleCouponItemColorModule colorModule = mColorModule;
        Drawable colorModuleBackground = null;
        String itemTitle = null;
        String desText = null;
        boolean itemIsEnoughGet = false;
        float textViewDesTextSize = 0f;
        float textViewTitleTextSize = 0f;
        int colorModuleTitleColor = 0;
        int colorModuleSummaryColor = 0;
        int colorModuleUnClickColor = 0;
        int titleCurColor = 0;
        int desCurColor = 0;

        // 0x1b7 covers every input of the texts and of both text colors. isEnough is read here,
        // before any color, so the branch bits it adds can choose which colors to fetch.
        if ((dirtyFlags & 0x1b7L) != 0) {
            if ((dirtyFlags & 0x104L) != 0) {
                // Without an item the title stays null and the price counts as 0. Integer division
                // drops leftover cents: a price of 1999 is formatted as 19.
                int itemPrice = 0;
                if (item != null) {
                    itemTitle = item.getTitle();
                    itemPrice = item.getPrice();
                }
                // price is stored in cents
                desText = String.format(rolecouponDes.getResources().getString(R.string.user_info_recharge_pop_money),
                        Integer.valueOf(itemPrice / 100));
            }
            ObservableBoolean itemIsEnough = null;
            if (item != null) {
                itemIsEnough = item.getIsEnough();
            }
            // This runs on every pass through this block, even with a null item, so slot 1 follows
            // whichever isEnough observable the current item has and drops the previous one.
            updateRegistration(1, itemIsEnough);
            if (itemIsEnough != null) {
                itemIsEnoughGet = itemIsEnough.get();
            }
            // For the title, true sets 0x1000 (fetch the title color) and false sets 0x800 (fetch
            // the unclickable color).
            if ((dirtyFlags & 0x137L) != 0) {
                if (itemIsEnoughGet) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // The same choice for the description: 0x4000 fetches the summary color and 0x2000 the
            // unclickable color.
            if ((dirtyFlags & 0x1a7L) != 0) {
                if (itemIsEnoughGet) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
        }
        if ((dirtyFlags & 0x149L) != 0) {
            // 0x109 limits the background to a module change, its 0x8 property or a full refresh;
            // with a null module the background is set to null.
            if ((dirtyFlags & 0x109L) != 0 && colorModule != null) {
                colorModuleBackground = colorModule.getBackground();
            }
            // 0x141 covers the text sizes. A small screen picks galtavia_sp_17 for the title and
            // galtavia_sp_12 for the description, otherwise galtavia_sp_20 and galtavia_sp_14.
            // getDimension returns pixels, which TextViewBindingAdapter.setTextSize applies as
            // pixels.
            if ((dirtyFlags & 0x141L) != 0) {
                boolean colorModuleIsSmallScreen = false;
                if (colorModule != null) {
                    colorModuleIsSmallScreen = colorModule.isSmallScreen();
                }
                if (colorModuleIsSmallScreen) {
                    dirtyFlags |= 0x400L | 0x10000L;
                } else {
                    dirtyFlags |= 0x200L | 0x8000L;
                }
                textViewTitleTextSize = rolecouponTitle.getResources().getDimension(
                        colorModuleIsSmallScreen ? R.dimen.galtavia_sp_17 : R.dimen.galtavia_sp_20);
                textViewDesTextSize = rolecouponDes.getResources().getDimension(
                        colorModuleIsSmallScreen ? R.dimen.galtavia_sp_12 : R.dimen.galtavia_sp_14);
            }
        }
        // Fetches only the colors the branch bits asked for. 0x2800 means at least one text is in
        // the not-enough state, and both then share the unclickable color. A null module leaves
        // each color at 0.
        if ((dirtyFlags & 0x7800L) != 0) {
            if ((dirtyFlags & 0x1000L) != 0 && colorModule != null) {
                colorModuleTitleColor = colorModule.getTitleColor();
            }
            if ((dirtyFlags & 0x4000L) != 0 && colorModule != null) {
                colorModuleSummaryColor = colorModule.getSummaryColor();
            }
            if ((dirtyFlags & 0x2800L) != 0 && colorModule != null) {
                colorModuleUnClickColor = colorModule.getUnClickColor();
            }
        }
        // Example: with isEnough false, the title and description both get getUnClickColor; with
        // true, the title gets getTitleColor and the description gets getSummaryColor.
        if ((dirtyFlags & 0x137L) != 0) {
            if (itemIsEnoughGet) {
                titleCurColor = colorModuleTitleColor;
            } else {
                titleCurColor = colorModuleUnClickColor;
            }
        }
        if ((dirtyFlags & 0x1a7L) != 0) {
            if (itemIsEnoughGet) {
                desCurColor = colorModuleSummaryColor;
            } else {
                desCurColor = colorModuleUnClickColor;
            }
        }

        // Texts are written only when the item changed or on a full refresh, so color or size
        // updates leave them as they are.
        if ((dirtyFlags & 0x104L) != 0) {
            TextViewBindingAdapter.setText(this.rolecouponDes, desText);
            TextViewBindingAdapter.setText(this.rolecouponTitle, itemTitle);
        }
        if ((dirtyFlags & 0x1a7L) != 0) {
            this.rolecouponDes.setTextColor(desCurColor);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            TextViewBindingAdapter.setTextSize(this.rolecouponDes, textViewDesTextSize);
            TextViewBindingAdapter.setTextSize(this.rolecouponTitle, textViewTitleTextSize);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            ViewBindingAdapter.setBackground(this.rolecouponItemView, colorModuleBackground);
        }
        if ((dirtyFlags & 0x137L) != 0) {
            this.rolecouponTitle.setTextColor(titleCurColor);
        }
    }
}
