/*
 * Plain implementation of Choiceness that stores the item type given at construction and lets
 * callers fill in the payload and positions afterwards.
 */
package com.galtavia.reader.module.transformation.choiceness;

/**
 * RecyclerView数据实体
 */
public class ChoicenessItem<T> implements Choiceness<T> {
    /**
     * 数据类型
     */
    private int mItemType;

    /**
     * 书籍数据信息
     */
    private Object choicenessBookInfo;

    /**
     * 预留字段
     */
    private int extraData;

    /**
     * 位置
     */
    private int position;

    /**
     * recyclerView 的下标
     */
    private int groupPosition;


    /**
     * The item type cannot be changed after construction, so getItemType returns this value for
     * the object's whole life.
     */
    public ChoicenessItem(int mItemType) {
        this.mItemType = mItemType;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    @Override
    public Object getChoicenessBookInfo() {
        return choicenessBookInfo;
    }

    @Override
    public int getExtraData() {
        return extraData;
    }

    /**
     * Returns this so it can be chained after the constructor; the other setters return nothing.
     */
    public ChoicenessItem setExtraData(int extraData) {
        this.extraData = extraData;
        return this;
    }

    public void setChoicenessBookInfo(Object choicenessBookInfo) {
        this.choicenessBookInfo = choicenessBookInfo;
    }

    /**
     * position and groupPosition stay 0 until their setters are called.
     */
    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getGroupPosition() {
        return groupPosition;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }
}
