/*
 * Bindable pair of selected and unselected colours for table-of-contents items. Each setter stores
 * its colour, notifies listeners with a fixed property id so bound views re-read it, and returns
 * this for chaining.
 */
package com.galtavia.reader.ui.viewmodule;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class BookTocColorItem extends BaseObservable {
    private int selectColor;
    private int unSelectColor;

    @Bindable
    public int getSelectColor() {
        return selectColor;
    }

    public BookTocColorItem setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        notifyPropertyChanged(33);
        return this;
    }

    @Bindable
    public int getUnSelectColor() {
        return unSelectColor;
    }

    public BookTocColorItem setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
        notifyPropertyChanged(43);
        return this;
    }
}
