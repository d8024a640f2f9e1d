/*
 * Immutable payment notification made of a numeric type plus a book id and a chapter id; the
 * constructors chain to the three-argument one, which turns null ids into empty strings.
 */
package com.galtavia.reader.model.eventbus.book;

public class PaymentEvent {
    public final int type;
    public final String bookId;
    public final String chapterId;

    public PaymentEvent(int type) {
        this(type, "", "");
    }

    public PaymentEvent(String bookId, String chapterId) {
        // The book-and-chapter form always fixes the type to 1.
        this(1, bookId, chapterId);
    }

    public PaymentEvent(int type, String bookId, String chapterId) {
        this.type = type;
        this.bookId = bookId == null ? "" : bookId;
        this.chapterId = chapterId == null ? "" : chapterId;
    }
}
