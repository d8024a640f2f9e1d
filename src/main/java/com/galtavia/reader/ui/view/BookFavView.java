/*
 * Contract for a favorites screen: it receives BookConstruction lists and sort-direction clicks.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.book.BookConstruction;

import java.util.List;

public interface BookFavView extends BaseView {
    void showFavView(List<BookConstruction> datas);

    void doSortClick(boolean asc);
}
