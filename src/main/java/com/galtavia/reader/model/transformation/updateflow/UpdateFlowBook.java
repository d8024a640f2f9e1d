/*
 * Pairs a book id with an article id, both plain strings with getters and setters and no logic.
 */
package com.galtavia.reader.model.transformation.updateflow;

public class UpdateFlowBook {
    private String bookUid;
    private String articleUid;

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getArticleUid() {
        return articleUid;
    }

    public void setArticleUid(String articleUid) {
        this.articleUid = articleUid;
    }

}
