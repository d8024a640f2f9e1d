/*
 * Bindable style holder for a role info item with female and male variants: text colors, two
 * background drawables per gender and three strings. Each setter stores its value, calls
 * notifyPropertyChanged with one fixed id and returns this, so a caller can chain every setter
 * while building the item. Getters carry @Bindable so that layouts read the current values.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class RoleInfoItemColorModule extends BaseObservable {
    /**
     * Int colors for each gender, plus unSelectedTextColor and transColor; all stay 0 until set.
     */
    private int femaleTextColor, maleTextColor, unSelectedTextColor, transColor;

    /**
     * Two drawables per gender, named Nor and Sel as they stand; each is null until its setter
     * runs.
     */
    private Drawable femaleNorBg, femaleSelBg, maleNorBg, maleSelBg;

    /**
     * Plain strings for bound text; each is null until set.
     */
    private String femaleBeAct, maleBeAct, changeBeAct;
    @Bindable
    public int getFemaleTextColor() {
        return femaleTextColor;
    }

    public RoleInfoItemColorModule setFemaleTextColor(int femaleTextColor) {
        this.femaleTextColor = femaleTextColor;
        // Each setter notifies a single id, so changing one value refreshes only the bindings that
        // depend on that id.
        notifyPropertyChanged(35);
        return this;
    }

    @Bindable
    public int getMaleTextColor() {
        return maleTextColor;
    }

    public RoleInfoItemColorModule setMaleTextColor(int maleTextColor) {
        this.maleTextColor = maleTextColor;
        notifyPropertyChanged(59);
        return this;
    }

    @Bindable
    public int getUnSelectedTextColor() {
        return unSelectedTextColor;
    }

    public RoleInfoItemColorModule setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
        notifyPropertyChanged(101);
        return this;
    }
    @Bindable
    public Drawable getFemaleNorBg() {
        return femaleNorBg;
    }

    /**
     * Drawables are stored as given, so the caller and this module share the same instance.
     */
    public RoleInfoItemColorModule setFemaleNorBg(Drawable femaleNorBg) {
        this.femaleNorBg = femaleNorBg;
        notifyPropertyChanged(33);
        return this;
    }
    @Bindable
    public Drawable getFemaleSelBg() {
        return femaleSelBg;
    }

    public RoleInfoItemColorModule setFemaleSelBg(Drawable femaleSelBg) {
        this.femaleSelBg = femaleSelBg;
        notifyPropertyChanged(34);
        return this;
    }

    @Bindable
    public Drawable getMaleNorBg() {
        return maleNorBg;
    }

    public RoleInfoItemColorModule setMaleNorBg(Drawable maleNorBg) {
        this.maleNorBg = maleNorBg;
        notifyPropertyChanged(57);
        return this;
    }

    @Bindable
    public Drawable getMaleSelBg() {
        return maleSelBg;
    }

    public RoleInfoItemColorModule setMaleSelBg(Drawable maleSelBg) {
        this.maleSelBg = maleSelBg;
        notifyPropertyChanged(58);
        return this;
    }

    public RoleInfoItemColorModule setTransColor(int transColor) {
        this.transColor = transColor;
        notifyPropertyChanged(98);
        return this;
    }

    @Bindable
    public String getFemaleBeAct() {
        return femaleBeAct;
    }

    /**
     * Each string setter stores the value as passed, null included.
     */
    public RoleInfoItemColorModule setFemaleBeAct(String femaleBeAct) {
        this.femaleBeAct = femaleBeAct;
        notifyPropertyChanged(31);
        return this;
    }

    @Bindable
    public String getMaleBeAct() {
        return maleBeAct;
    }

    public RoleInfoItemColorModule setMaleBeAct(String maleBeAct) {
        this.maleBeAct = maleBeAct;
        notifyPropertyChanged(55);
        return this;
    }

    @Bindable
    public String getChangeBeAct() {
        return changeBeAct;
    }

    public RoleInfoItemColorModule setChangeBeAct(String changeBeAct) {
        this.changeBeAct = changeBeAct;
        // The literal ids here must stay equal to the generated binding ids for these getters if
        // the getters are renamed.
        notifyPropertyChanged(16);
        return this;
    }
}
