/*
 * Bindable holder of text colors, a background drawable and a small-screen flag for a recharge
 * item. Each setter stores its value, notifies one binding id and returns this, so a caller can
 * chain the setters while building the item.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class RechargeItemColorModule extends BaseObservable {
    /**
     * Int colors start at 0 until their setters run.
     */
    private int titleColor, summaryColor, giftColor;

    /**
     * Null until setBackground runs, and bound views read that null.
     */
    private Drawable background;

    /**
     * Defaults to false; only setSmallScreen changes it.
     */
    private boolean smallScreen;

    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    public RechargeItemColorModule setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        // Literal ids must match the generated binding ids for these getters, or the bound views
        // won't refresh.
        notifyPropertyChanged(96);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public RechargeItemColorModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(91);
        return this;
    }

    @Bindable
    public int getGiftColor() {
        return giftColor;
    }

    public RechargeItemColorModule setGiftColor(int giftColor) {
        this.giftColor = giftColor;
        notifyPropertyChanged(42);
        return this;
    }

    @Bindable
    public Drawable getBackground() {
        return background;
    }

    public RechargeItemColorModule setBackground(Drawable background) {
        this.background = background;
        notifyPropertyChanged(4);
        return this;
    }

    @Bindable
    public boolean isSmallScreen() {
        return smallScreen;
    }

    public RechargeItemColorModule setSmallScreen(boolean smallScreen) {
        this.smallScreen = smallScreen;
        notifyPropertyChanged(83);
        return this;
    }

}
