/*
 * Holds the title, summary and gift colors, a background drawable and a small-screen flag for one
 * data-bound recharge item. Each setter stores its value, raises its binding notification every
 * time, even when the value is unchanged, and returns the model so calls can be chained while the
 * item is being styled.
 */
package com.galtavia.reader.ui.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class RechargeItemColorModel extends BaseObservable {
    private int titleColor;
    private int summaryColor;
    private int giftColor;
    private Drawable background;
    private boolean smallScreen;


    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    public RechargeItemColorModel setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        notifyPropertyChanged(221);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public RechargeItemColorModel setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(208);
        return this;
    }

    @Bindable
    public int getGiftColor() {
        return giftColor;
    }

    public RechargeItemColorModel setGiftColor(int giftColor) {
        this.giftColor = giftColor;
        notifyPropertyChanged(88);
        return this;
    }

    @Bindable
    public Drawable getBackground() {
        return background;
    }

    public RechargeItemColorModel setBackground(Drawable background) {
        this.background = background;
        notifyPropertyChanged(15);
        return this;
    }

    @Bindable
    public boolean isSmallScreen() {
        return smallScreen;
    }

    public RechargeItemColorModel setSmallScreen(boolean smallScreen) {
        this.smallScreen = smallScreen;
        notifyPropertyChanged(199);
        return this;
    }
}
