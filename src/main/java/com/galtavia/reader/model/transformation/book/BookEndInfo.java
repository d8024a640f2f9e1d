/*
 * Immutable pair of a next-page url and the list of items shown at the end of a book.
 */
package com.galtavia.reader.model.transformation.book;

import java.util.List;

public class BookEndInfo {

    private String nextUrl;

    private List<BookEndItem> list;

    public BookEndInfo(String nextUrl, List<BookEndItem> list) {
        this.nextUrl = nextUrl;
        // Kept by reference, so changes the caller makes to the list later are visible here.
        this.list = list;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<BookEndItem> getList() {
        return list;
    }
}
