/*
 * Holds a pair of identifiers, one for a book and one for an article, with plain getters and
 * setters and no validation or defaults.
 */
package com.galtavia.reader.module.transformation.updateflow;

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
