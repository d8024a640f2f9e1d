/*
 * Immutable pair of a book id and one string of article ids, set once in the constructor and only
 * read afterwards.
 */
package com.galtavia.reader.model.transformation.book;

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
