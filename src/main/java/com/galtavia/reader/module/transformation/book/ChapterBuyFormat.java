/*
 * Holds a book id, an article id and an autoPurchase flag, all fixed by the constructor and read
 * through getters only.
 */
package com.galtavia.reader.module.transformation.book;

public class ChapterBuyFormat {
    private String bookUid;
    private String articleUid;
    private boolean autoPurchase;

    public ChapterBuyFormat(String bookUid, String articleUid, boolean autoPurchase) {
        this.bookUid = bookUid;
        this.articleUid = articleUid;
        this.autoPurchase = autoPurchase;
    }

    public String getBookUid() {
        return bookUid;
    }

    public String getArticleUid() {
        return articleUid;
    }

    public boolean isAutoPurchase() {
        return autoPurchase;
    }
}
