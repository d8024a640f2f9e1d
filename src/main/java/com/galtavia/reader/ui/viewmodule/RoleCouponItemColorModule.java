/*
 * Bindable style holder for a role coupon item: text colors, a further color set by
 * setUnClickColor, a background drawable and a small-screen flag. Setters assign the value, notify
 * one binding id and return this, so a caller can configure an instance in one chained expression.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class RoleCouponItemColorModule extends BaseObservable {
    /**
     * All colors are ints passed in by the caller and stay 0 until set.
     */
    private int titleColor, summaryColor, balanceColor, unClickColor;

    /**
     * Null until setBackground runs.
     */
    private Drawable background;

    private boolean smallScreen;

    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    public RoleCouponItemColorModule setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        // Uses the same ids as RechargeItemColorModule for getters of the same name.
        notifyPropertyChanged(96);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public RoleCouponItemColorModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(91);
        return this;
    }

    @Bindable
    public Drawable getBackground() {
        return background;
    }

    public RoleCouponItemColorModule setBackground(Drawable background) {
        this.background = background;
        notifyPropertyChanged(4);
        return this;
    }

    public RoleCouponItemColorModule setBalanceColor(int balanceColor) {
        this.balanceColor = balanceColor;
        notifyPropertyChanged(6);
        return this;
    }

    @Bindable
    public int getUnClickColor() {
        return unClickColor;
    }

    public RoleCouponItemColorModule setUnClickColor(int unClickColor) {
        this.unClickColor = unClickColor;
        notifyPropertyChanged(99);
        return this;
    }

    @Bindable
    public boolean isSmallScreen() {
        return smallScreen;
    }

    /**
     * Defaults to false until this setter runs.
     */
    public RoleCouponItemColorModule setSmallScreen(boolean smallScreen) {
        this.smallScreen = smallScreen;
        notifyPropertyChanged(83);
        return this;
    }

}
