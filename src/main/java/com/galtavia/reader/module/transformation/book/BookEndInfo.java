/*
 * Has no setters: nextUrl and the list of BookEndItem rows are fixed by the constructor.
 */
package com.galtavia.reader.module.transformation.book;

import java.util.List;

public class BookEndInfo {
    private String nextUrl;
    private List<BookEndItem> list;

    public BookEndInfo(String nextUrl, List<BookEndItem> list){
        this.nextUrl = nextUrl;
        this.list = list;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<BookEndItem> getList() {
        return list;
    }
}
