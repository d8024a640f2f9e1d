/*
 * Mutable record of one paid article's id and its paid time as a long; the class does not fix the
 * time's unit, and an unset time stays 0.
 */
package com.galtavia.reader.model.transformation.book;

public class PaidArticleFormat {

    private String articleUid;
    private long paidTime;

    public String getArticleUid() {
        return articleUid;
    }

    public void setArticleUid(String articleUid) {
        this.articleUid = articleUid;
    }

    public long getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(long paidTime) {
        this.paidTime = paidTime;
    }
}
