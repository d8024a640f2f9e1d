/*
 * One table-of-contents entry holding its order, chapter id and display text, all set by the
 * constructor.
 */
package com.cydanex.commonreader.book.model;

public class BookCatalog {
    public String mText = "";

    public String mChapterId = ""; // 章节id

    public int mOrder;

    public BookCatalog(int order, String chapterId, String text) {
        mOrder = order;
        mChapterId = chapterId;
        mText = text;
    }
}
