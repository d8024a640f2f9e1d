/*
 * Holds the title, summary, unclickable and balance colors, a background drawable and a
 * small-screen flag for a coupon item, as a data-binding observable. Each setter stores its value,
 * notifies the binding of one property by a fixed id and returns this, so several setters can be
 * chained in one expression.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class RoleCouponItemColorModule extends BaseObservable {
    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * The int passed to notifyPropertyChanged has to be the binding-generated id of this property;
     * a wrong id refreshes a different binding or none at all.
     */
    public RoleCouponItemColorModule setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        notifyPropertyChanged(221);
        return this;
    }

    public RoleCouponItemColorModule setBalanceColor(int balanceColor) {
        this.balanceColor = balanceColor;
        notifyPropertyChanged(18);
        return this;
    }

    private int titleColor;
    private int summaryColor;
    private int unClickColor;

    private Drawable background;
    private int balanceColor;

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public RoleCouponItemColorModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(208);
        return this;
    }

    @Bindable
    public Drawable getBackground() {
        return background;
    }

    public RoleCouponItemColorModule setBackground(Drawable background) {
        this.background = background;
        notifyPropertyChanged(15);
        return this;
    }

    @Bindable
    public int getUnClickColor() {
        return unClickColor;
    }

    public RoleCouponItemColorModule setUnClickColor(int unClickColor) {
        this.unClickColor = unClickColor;
        notifyPropertyChanged(233);
        return this;
    }

    private boolean smallScreen;


    @Bindable
    public boolean isSmallScreen() {
        return smallScreen;
    }

    public RoleCouponItemColorModule setSmallScreen(boolean smallScreen) {
        this.smallScreen = smallScreen;
        notifyPropertyChanged(199);
        return this;
    }
}
