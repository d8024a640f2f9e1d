/*
 * Holds a drawable and a colour for data binding; each chainable setter stores its value and calls
 * notifyPropertyChanged with a fixed binding id so bound layouts re-read the matching getter.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class BookOffShelfModule extends BaseObservable{
    private int summaryColor;
    private Drawable offShelfDrawable;

    @Bindable
    public Drawable getOffShelfDrawable() {
        return offShelfDrawable;
    }

    public BookOffShelfModule setOffShelfDrawable(Drawable offShelfDrawable) {
        this.offShelfDrawable = offShelfDrawable;
        notifyPropertyChanged(66);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    /**
     * Notifies on every call, even when the colour is unchanged.
     */
    public BookOffShelfModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(91);
        return this;
    }
}
