/*
 * Holds the label texts, drawables and colors for a male/female choice in a data-bound view. Each
 * setter stores its value, notifies bound views of that single property on every call, even when
 * the value is unchanged, and returns this so a caller can set everything in one chain.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class RoleInfoColorModule extends BaseObservable {

    /**
     * One label text each for the male, female and change options, all null until set.
     */
    private String maleBeAct;
    private String femaleBeAct;
    private String changeBeAct;

    /**
     * Icons for the male and female options; null until set.
     */
    private Drawable maleImg;
    private Drawable femaleImg;

    /**
     * Two backgrounds for each gender, each with its own setter and notification, so one can be
     * replaced without touching the others.
     */
    private Drawable maleNorBg;
    private Drawable maleSelBg;
    private Drawable femaleNorBg;
    private Drawable femaleSelBg;

    /**
     * Text colors for the male option, the female option and the unselected state; all start at 0
     * until a setter runs.
     */
    private int maleTextColor;
    private int femaleTextColor;
    private int unSelectedTextColor;

    /**
     * Written only through setTransColor, which notifies bound views like the other setters.
     */
    private int transColor;

    @Bindable
    public int getFemaleTextColor() {
        return femaleTextColor;
    }

    /**
     * Because the notification is unconditional, setting the same color again still makes bound
     * views re-read it.
     */
    public RoleInfoColorModule setFemaleTextColor(int femaleTextColor) {
        this.femaleTextColor = femaleTextColor;
        notifyPropertyChanged(82);
        return this;
    }

    @Bindable
    public int getMaleTextColor() {
        return maleTextColor;
    }

    public RoleInfoColorModule setMaleTextColor(int maleTextColor) {
        this.maleTextColor = maleTextColor;
        notifyPropertyChanged(132);
        return this;
    }

    @Bindable
    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    public RoleInfoColorModule setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
        notifyPropertyChanged(235);
        return this;
    }

    @Bindable
    public Drawable getFemaleNorBg() {
        return femaleNorBg;
    }

    /**
     * The drawable is kept by reference as passed, and null is accepted and passed to the binding
     * as is.
     */
    public RoleInfoColorModule setFemaleNorBg(Drawable femaleNorBg) {
        this.femaleNorBg = femaleNorBg;
        notifyPropertyChanged(80);
        return this;
    }

    @Bindable
    public Drawable getFemaleSelBg() {
        return femaleSelBg;
    }

    public RoleInfoColorModule setFemaleSelBg(Drawable femaleSelBg) {
        this.femaleSelBg = femaleSelBg;
        notifyPropertyChanged(81);
        return this;
    }

    @Bindable
    public Drawable getMaleNorBg() {
        return maleNorBg;
    }

    public RoleInfoColorModule setMaleNorBg(Drawable maleNorBg) {
        this.maleNorBg = maleNorBg;
        notifyPropertyChanged(130);
        return this;
    }

    @Bindable
    public Drawable getMaleSelBg() {
        return maleSelBg;
    }

    public RoleInfoColorModule setMaleSelBg(Drawable maleSelBg) {
        this.maleSelBg = maleSelBg;
        notifyPropertyChanged(131);
        return this;
    }

    /**
     * Notifies its property like the other setters, though this class shows no getter for the
     * value.
     */
    public RoleInfoColorModule setTransColor(int transColor) {
        this.transColor = transColor;
        notifyPropertyChanged(228);
        return this;
    }

    @Bindable
    public String getFemaleBeAct() {
        return femaleBeAct;
    }

    public RoleInfoColorModule setFemaleBeAct(String femaleBeAct) {
        this.femaleBeAct = femaleBeAct;
        notifyPropertyChanged(78);
        return this;
    }

    @Bindable
    public String getMaleBeAct() {
        return maleBeAct;
    }

    public RoleInfoColorModule setMaleBeAct(String maleBeAct) {
        this.maleBeAct = maleBeAct;
        notifyPropertyChanged(128);
        return this;
    }

    @Bindable
    public String getChangeBeAct() {
        return changeBeAct;
    }

    /**
     * Replaces the change-option label and rebinds it even if the text is equal to the current
     * one.
     */
    public RoleInfoColorModule setChangeBeAct(String changeBeAct) {
        this.changeBeAct = changeBeAct;
        notifyPropertyChanged(38);
        return this;
    }

    @Bindable
    public Drawable getFemaleImg() {
        return femaleImg;
    }

    public RoleInfoColorModule setFemaleImg(Drawable femaleImg) {
        this.femaleImg = femaleImg;
        notifyPropertyChanged(79);
        return this;
    }

    @Bindable
    public Drawable getMaleImg() {
        return maleImg;
    }

    public RoleInfoColorModule setMaleImg(Drawable maleImg) {
        this.maleImg = maleImg;
        notifyPropertyChanged(129);
        return this;
    }
}
