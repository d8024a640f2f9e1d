package com.galtavia.reader.ui.widget.book.menu;

/**
 * What the reader's menu helper sets on the "more" sub menu.
 */
public interface IMoreMenuConfig {
    /**
     * @param hasMark whether the current page has a bookmark
     */
    void setBookMark(boolean hasMark);

    /**
     * BookMoreMenu keeps one listener; a later call replaces it, null stops callbacks.
     */
    void setOnMenuMoreListener(BookMoreMenu.OnMenuMoreListener listener);
}
