/*
 * Mutable request entry naming a favourited book and the latest publish time the client already
 * holds for it.
 */
package com.galtavia.reader.model.transformation.book;

public class BookFavRequestFormat {

    private String bookUid;
    /**
     * Zero until set, as it is a primitive long.
     */
    private long latestPublishTime;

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
