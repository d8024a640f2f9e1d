/*
 * Describes one book menu entry: its title, normal and selected image resources, and two color
 * attribute ids. Only the selection state is observable. Changes to the color attribute ids after
 * binding do not refresh views, because their setters send no notification.
 */
package com.galtavia.reader.ui.viewmodule.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

public class BookMenuMainItem extends BaseObservable {

    private String title;           // 文案
    private int    imgRes;          // 图片资源
    private int    imgResSelected;
    private boolean isSelected;     // 状态
    private int     colorAttrId;    // 颜色属性
    private int     selectedColorAttrId;

    public String getTitle() {
        return title;
    }

    public int getImgRes() {
        return imgRes;
    }

    /**
     * Leaves the title null and every resource and attribute id 0.
     */
    public BookMenuMainItem() {
    }

    public int getImgResSelected() {
        return imgResSelected;
    }

    /**
     * Title and images have no setters, so they are fixed here.
     */
    public BookMenuMainItem(String title, int imgRes, int imgResSelected) {
        this.title = title;
        this.imgRes = imgRes;
        this.imgResSelected = imgResSelected;
    }

    @Bindable
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        // Notifies only on an actual change, so selecting an already selected item fires nothing.
        if (isSelected != selected) {
            isSelected = selected;
            notifyPropertyChanged(79);
        }
    }

    public int getColorAttrId() {
        return colorAttrId;
    }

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
