/*
 * One page of books. totalCount is kept as a String, so it has to be parsed before doing
 * arithmetic with it.
 */
package com.galtavia.reader.model.transformation.book;

import java.util.List;

/**
 * 一页书籍列表；nextUrl 为空时没有下一页
 */
public class BookInfoList {

    private List<BookInfo> books;
    private String nextUrl;
    private String totalCount;

    public List<BookInfo> getBooks() {
        return books;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
