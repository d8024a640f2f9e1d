package com.cydanex.commonreader.view;

import java.util.Iterator;

/**
 * A container of page items reached by page index. Its methods return T or an int index rather
 * than raising errors. What comes back for a missing index is up to each implementation.
 */
public interface Recycle<T> {

    /**
     * 根据位置查找当前的BookPageItem
     *
     * @param pageIndex: 页面索引
     * @return
     */
    public T findItemByPosition(int pageIndex);

    /**
     * 查找第一个BookPageItem
     * @return
     */
    public T getFirstItem();

    /**
     * 查找最后一个BookPageItem
     * @return
     */
    public T getLastItem();

    /**
     * 移除某一BookPageItem
     * @param pageIndex: 页面索引
     * @return
     */
    public T removeItemByPosition(int pageIndex);

    /**
     * 获取指定位置的BookPageItem
     * @param position
     * @return
     */
    public T getItemForPosition(int position);

    /**
     * 偏移pageIndex位置的BookPageItem
     * @param pageIndex: 页面索引
     * @param offset
     * @return
     */
    public int offsetItem(int pageIndex, int offset);

    /**
     * 查找 t 的索引值
     * @param t
     * @return
     */
    public int findItemIndex(T t);

    /**
     * 获取 t 所在章节的索引
     * @param t
     * @return
     */
    public int getChapterIndex(T t);

    /**
     * 获取列表的长度
     * @return
     */
    public int getChildCount();

    /**
     * 获取迭代器
     * @return
     */
    public Iterator<T> iterator();

    /**
     * 查找当前的BookPageItem
     * @return
     */
    public T findCurrentItem();

    /**
     * 清空全部view视图
     */
    public void clear();

    /**
     * t 作为当前跳转上的数据
     * @param t
     * @return
     */
    public boolean setForAnchor(T t);

    /**
     * 是否为空
     *
     * @return
     */
    public boolean isEmpty();
}
