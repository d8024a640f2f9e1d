/*
 * Describes one home tab: a title, an icon drawable, a background drawable and whether a tip is
 * needed. Each setter returns this, so a tab can be built in a single chained expression. toString
 * prints all four fields.
 */
package com.galtavia.reader.module;

import android.support.annotation.DrawableRes;

public class HomeTab {
    /**
     * Starts as an empty string, so getTitle returns null only if setTitle was given null.
     */
    private String title = "";
    @DrawableRes
    private int iconResId;
    @DrawableRes
    private int bgResId;
    /**
     * Defaults to false until setNeedTip(true) is called.
     */
    private boolean needTip;

    public String getTitle() {
        return title;
    }

    public HomeTab setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public HomeTab setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public int getBgResId() {
        return bgResId;
    }

    public HomeTab setBgResId(int bgResId) {
        this.bgResId = bgResId;
        return this;
    }

    public boolean isNeedTip() {
        return needTip;
    }

    public HomeTab setNeedTip(boolean needTip) {
        this.needTip = needTip;
        return this;
    }

    @Override
    public String toString() {
        return "HomeTab{" +
                "title='" + title + '\'' +
                ", iconResId=" + iconResId +
                ", bgResId=" + bgResId +
                ", needTip=" + needTip +
                '}';
    }
}
