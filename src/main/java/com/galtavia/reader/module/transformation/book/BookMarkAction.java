/*
 * Pairs a BookMark row with an int action code, both set by the constructor and replaceable
 * through plain setters.
 */
package com.galtavia.reader.module.transformation.book;

import com.galtavia.reader.framework.database.table.BookMark;

public class BookMarkAction {
    private BookMark mark;
    private int action;

    public BookMarkAction(BookMark mark, int action){
        this.mark = mark;
        this.action = action;
    }

    public BookMark getMark() {
        return mark;
    }

    public void setMark(BookMark mark) {
        this.mark = mark;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
