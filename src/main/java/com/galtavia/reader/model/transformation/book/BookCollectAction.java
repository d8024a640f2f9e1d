/*
 * Mutable pair of a book uid and an int action code, with chainable setters.
 */
package com.galtavia.reader.model.transformation.book;

public class BookCollectAction {

    private String bookUid;
    /**
     * Defaults to 0 until setAction is called.
     */
    private int action;

    public String getBookUid() {
        return bookUid;
    }

    public int getAction() {
        return action;
    }

    public BookCollectAction setAction(int action) {
        this.action = action;
        return this;
    }

    public BookCollectAction setBookUid(String bookUid) {
        this.bookUid = bookUid;
        return this;
    }
}
