/*
 * Screen contract that shows a list of read-history books.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.model.book.BookConstruction;

import java.util.List;

public interface ReadHistoryView extends BaseView {
    void showHistoryList(List<BookConstruction> list);
}
