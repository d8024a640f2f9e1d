/*
 * Pairs a bookmark with an int action code so both travel as one value; the class gives the code
 * no meaning, and both fields can be replaced through setters.
 */
package com.galtavia.reader.model.transformation.book;

import com.galtavia.reader.framework.database.table.BookMark;

public class BookMarkAction {

    public BookMarkAction(BookMark bookmark, int action) {
        this.mark = bookmark;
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

    private BookMark mark;
    private int action;
}
