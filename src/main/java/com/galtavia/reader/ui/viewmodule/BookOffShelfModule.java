/*
 * Bindable holder for the drawable and summary colour of an off-shelf view. Each setter stores its
 * value, then notifies listeners with a fixed property id so bound views refresh, and returns this
 * so calls can be chained.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

public class BookOffShelfModule extends BaseObservable {
    private Drawable offShelfDrawable;
    private int summaryColor;
    @Bindable
    public Drawable getOffShelfDrawable() {
        return offShelfDrawable;
    }

    public BookOffShelfModule setOffShelfDrawable(Drawable offShelfDrawable) {
        this.offShelfDrawable = offShelfDrawable;
        // The notify must follow the assignment so the getter already returns the new drawable
        // when bound views re-read it.
        notifyPropertyChanged(29);
        return this;
    }

    @Bindable
    public int getSummaryColor() {
        return summaryColor;
    }

    public BookOffShelfModule setSummaryColor(int summaryColor) {
        this.summaryColor = summaryColor;
        notifyPropertyChanged(38);
        return this;
    }
}
