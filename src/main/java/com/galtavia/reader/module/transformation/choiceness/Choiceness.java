/*
 * Contract for rows in a multi-type RecyclerView list. Each row reports its item type through
 * MultiItemEntity, along with its payload, a reserved int, and its positions in the inner and
 * outer lists. The S_TYPE constants are the item type values.
 */
package com.galtavia.reader.module.transformation.choiceness;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * RecyclerView数据实体接口
 */
public interface Choiceness<T> extends MultiItemEntity {

    /**
     * 精选页分类id
     */
    int S_TYPE_CHOICENESS_STYLE1 = 1;
    int S_TYPE_CHOICENESS_STYLE2 = 2;
    int S_TYPE_CHOICENESS_STYLE3 = 3;
    int S_TYPE_COLLECT = 4;
    int S_TYPE_CHOICENESS_TAB = 5;
    int S_TYPE_CHOICENESS_NULL = 6;
    int S_TYPE_CHOICENESS_ERROR = 7;

    /**
     * 获取BookList数据
     */
    Object getChoicenessBookInfo();

    /**
     * 获取预留的字段
     */
    int getExtraData();

    /**
     * 这个数据在第二层recyclerView中的位置
     */
    int getPosition();

    /**
     * 获取当前数据所在recyclerView的索引
     */
    int getGroupPosition();
}
