/*
 * Holds a book id and an articleUids string, fixed by the constructor and read through getters
 * only.
 */
package com.galtavia.reader.module.transformation.book;

public class ChapterArrayFormat {
    private String bookUid;
    private String articleUids;

    public ChapterArrayFormat(String bookUid, String articleUids) {
        this.bookUid = bookUid;
        this.articleUids = articleUids;
    }

    public String getBookUid() {
        return bookUid;
    }

    public String getArticleUids() {
        return articleUids;
    }
}
