/*
 * One catalog entry passed to openBook; createBook turns the list into BookCatalog items numbered
 * by their list position.
 */
package com.cydanex.commonreader;

/**
 * 打开书籍时传入的目录项: 章节名和章节id
 */
public class BookCatalogEntry {
    private String mTitle;
    private String mChapterId;

    public BookCatalogEntry(String title, String chapterId) {
        mTitle = title;
        mChapterId = chapterId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getChapterId() {
        return mChapterId;
    }
}
