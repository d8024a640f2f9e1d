/*
 * Carries a book id and an int action code; the setters return this, so an instance is built by
 * chaining, e.g. new BookCollectAction().setBookUid(id).setAction(code).
 */
package com.galtavia.reader.module.transformation.book;

public class BookCollectAction {
    
    private String bookUid;
    private int action;

    public BookCollectAction() {

    }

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
