/*
 * View contract that receives a first BookInfo list and further ones, each paired with a next
 * string.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.transformation.book.BookInfo;

import java.util.List;

public interface CategoryContentView extends BaseView {
    void showContentView(List<BookInfo> bookInfos, String next);

    void showMoreContentView(List<BookInfo> bookInfos, String next);
}
