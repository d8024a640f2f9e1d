/*
 * Holds three colours for table-of-contents entries for data binding; each chainable setter stores
 * its colour and notifies a fixed binding id so the matching @Bindable getter is re-read.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class BookTocColorItem extends BaseObservable {
    private int selectColor;
    private int unSelectColor;
    private int readedColor;

    @Bindable
    public int getSelectColor() {
        return selectColor;
    }

    public BookTocColorItem setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        notifyPropertyChanged(78);
        return this;
    }

    @Bindable
    public int getUnSelectColor() {
        return unSelectColor;
    }

    public BookTocColorItem setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
        notifyPropertyChanged(100);
        return this;
    }

    @Bindable
    public int getReadedColor() {
        return readedColor;
    }

    /**
     * Notifies on every call, even when the colour is unchanged.
     */
    public BookTocColorItem setReadedColor(int readedColor) {
        this.readedColor = readedColor;
        notifyPropertyChanged(74);
        return this;
    }
}
