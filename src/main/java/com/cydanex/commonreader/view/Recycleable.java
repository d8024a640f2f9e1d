/*
 * Generic positional item contract: lookup and removal by position, first, last and current item,
 * anchoring, offsets and index queries.
 */
package com.cydanex.commonreader.view;

public interface Recycleable<T> {
    int getChildCount();

    T getItemForPosition(int position);

    T findItemByPosition(int position);

    T getFirstItem();

    T getLastItem();

    T removeItemByPosition(int position);

    T findCurrentItem();

    boolean setForAnchor(T info);

    boolean isEmpty();

    int offsetItem(int direction, int offset);

    int findItemIndex(T item);

    int getChapterIndex(T item);

}
