/*
 * Menu entry model holding a title, a normal and a selected image resource, and two color
 * attribute ids; only the selected state is observable for data binding.
 */
package com.galtavia.reader.module.ui;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class BookMenuMainItem extends BaseObservable {

    private int imgRes;
    private int imgResSelected;
    private String title;
    private boolean isSelected;
    private int colorAttrId;
    private int selectedColorAttrId;

    public String getTitle() {
        return title;
    }

    public int getImgRes() {
        return imgRes;
    }

    /**
     * Leaves the title null and every resource and color id zero.
     */
    public BookMenuMainItem() {
    }

    public int getImgResSelected() {
        return imgResSelected;
    }

    public BookMenuMainItem(String title, int imgRes, int imgResSelected) {
        this.title = title;
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
    }

    @Bindable
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Notifies only on an actual change, so repeating the current state triggers no bound view
     * update.
     */
    public void setSelected(boolean selected) {
        if(isSelected != selected) {
            isSelected = selected;
            // generated data-binding id of the "selected" property
            notifyPropertyChanged(34);
        }
    }

    public int getColorAttrId() {
        return colorAttrId;
    }

    /**
     * Both color setters return this so they can be chained after construction; no constructor
     * sets either color id.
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
