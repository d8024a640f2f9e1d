/*
 * Pairs a book id with a latestPublishTime long, each with a plain getter and setter.
 */
package com.galtavia.reader.module.transformation.book;

public class BookFavRequestFormat {

    private String bookUid;
    private long latestPublishTime;

    public BookFavRequestFormat() {
    }

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public long getLatestPublishTime() {
        return latestPublishTime;
    }

    public void setLatestPublishTime(long latestPublishTime) {
        this.latestPublishTime = latestPublishTime;
    }
}
