/*
 * View contract that receives BookInfo lists for a channel id, through one call for first content
 * and one for more.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.transformation.book.BookInfo;

import java.util.List;

public interface BookListView extends BaseView {
    void showContentView(List<BookInfo> bookInfos, String channelId, String next);

    void showMoreContentView(List<BookInfo> bookInfos, String channelId, String next);
}
