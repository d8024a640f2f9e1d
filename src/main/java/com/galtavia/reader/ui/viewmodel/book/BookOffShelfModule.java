/*
 * Holds an observable summary color and off-shelf drawable for data binding. Each setter stores
 * its value, notifies bound views under that property's id and returns this, so calls can be
 * chained.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class BookOffShelfModule extends BaseObservable {
    private int summaryColor;
    private Drawable offShelfDrawable;

    @Bindable
    public Drawable getOffShelfDrawable() {
        return offShelfDrawable;
    }

    public BookOffShelfModule setOffShelfDrawable(Drawable offShelfDrawable) {
        this.offShelfDrawable = offShelfDrawable;
        notifyPropertyChanged(146);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public BookOffShelfModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(208);
        return this;
    }
}
