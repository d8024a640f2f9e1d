/*
 * Pairs an article id with a paidTime long, each with a plain getter and setter.
 */
package com.galtavia.reader.module.transformation.book;

public class PaidArticleFormat {
    private String articleUid;
    private long paidTime;

    public PaidArticleFormat() {
    }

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
