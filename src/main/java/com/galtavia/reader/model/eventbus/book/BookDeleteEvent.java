/*
 * Payload carrying the id of one book, set once through the constructor and read-only afterwards.
 */
package com.galtavia.reader.model.eventbus.book;

public class BookDeleteEvent {

    private String bookId;

    public BookDeleteEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
