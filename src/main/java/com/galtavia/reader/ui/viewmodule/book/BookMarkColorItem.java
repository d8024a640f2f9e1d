/*
 * Carries the title color, summary color and mark drawable for a bookmark row. Each setter stores
 * the value, notifies data binding on every call and returns this for chaining.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class BookMarkColorItem extends BaseObservable {
    private int titleColor;
    private int summaryColor;
    /**
     * Stored as given, and null is accepted.
     */
    private Drawable markDrawable;

    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    public BookMarkColorItem setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        notifyPropertyChanged(96);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public BookMarkColorItem setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(91);
        return this;
    }

    @Bindable
    public Drawable getMarkDrawable() {
        return markDrawable;
    }

    public BookMarkColorItem setMarkDrawable(Drawable markDrawable) {
        this.markDrawable = markDrawable;
        notifyPropertyChanged(62);
        return this;
    }
}
