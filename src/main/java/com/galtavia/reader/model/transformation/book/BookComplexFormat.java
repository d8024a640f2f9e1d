/*
 * Bundle of a book's info, the user's config for it and its catalog rows, assembled through
 * chainable setters so one expression can fill all three.
 */
package com.galtavia.reader.model.transformation.book;

import com.galtavia.reader.framework.database.table.BookCatalog;

import java.util.List;

public class BookComplexFormat {

    private BookInfo info;
    private BookUserConfig config;
    /**
     * Stored by reference; the getter returns that same list, so callers share and can modify it.
     */
    private List<BookCatalog> bookCatalogList;

    public BookInfo getInfo() {
        return info;
    }

    public BookComplexFormat setInfo(BookInfo info) {
        this.info = info;
        return this;
    }

    public BookUserConfig getConfig() {
        return config;
    }

    public BookComplexFormat setConfig(BookUserConfig config) {
        this.config = config;
        return this;
    }

    public List<BookCatalog> getBookCatalogList() {
        return bookCatalogList;
    }

    public BookComplexFormat setBookCatalogList(List<BookCatalog> bookCatalogList) {
        this.bookCatalogList = bookCatalogList;
        return this;
    }
}
