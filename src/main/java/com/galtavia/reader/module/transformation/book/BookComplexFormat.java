/*
 * Bundles a book's info, the user's per-book config and the book's catalog as a list of
 * BookCatalog database rows. Setters return this for chaining; every field starts null, so code
 * reading a partly built instance must check each getter for null.
 */
package com.galtavia.reader.module.transformation.book;

import com.galtavia.reader.framework.database.table.BookCatalog;

import java.util.List;

public class BookComplexFormat {

    private BookInfo info;
    private BookUserConfig config;
    private List<BookCatalog> bookCatalogList;

    public BookComplexFormat() {

    }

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
