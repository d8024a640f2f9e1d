/*
 * Holds one menu entry: a title, two image resource ids for the normal and selected looks, and two
 * color attribute ids. Only the selected flag is observable, so bound views are told when
 * selection changes.
 */
package com.galtavia.reader.ui.viewmodel.book.menu;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class BookMenuMainItem extends BaseObservable {

    private String title;
    private int imgRes;
    private int imgResSelected;
    private boolean isSelected;

    private int colorAttrId;
    private int selectedColorAttrId;

    public BookMenuMainItem() {
    }

    public BookMenuMainItem(String title, int imgRes, int imgResSelected) {
        this.title = title;
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
    }

    public String getTitle() {
        return title;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getImgResSelected() {
        return imgResSelected;
    }

    @Bindable
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Fires the change notification only when the flag actually flips, so setting the same value
     * again does not make bound views rebind.
     */
    public void setSelected(boolean selected) {
        if (isSelected != selected) {
            isSelected = selected;
            notifyPropertyChanged(178);
        }
    }

    public int getColorAttrId() {
        return colorAttrId;
    }

    /**
     * Both color setters return this so the two attribute ids can be chained after construction;
     * the constructors leave them at 0.
     */
    public BookMenuMainItem setColorAttrId(int colorAttrId) {
        this.colorAttrId = colorAttrId;
        return this;
    }

    public int getSelectedColorAttrId() {
        return selectedColorAttrId;
    }

    public BookMenuMainItem setSelectedColorAttrId(int selectedColorAttrId) {
        this.selectedColorAttrId = selectedColorAttrId;
        return this;
    }
}
