/*
 * Immutable request value naming one article of a book to buy, with a flag for automatic purchase;
 * the constructor sets all three fields and there are no setters.
 */
package com.galtavia.reader.model.transformation.book;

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
