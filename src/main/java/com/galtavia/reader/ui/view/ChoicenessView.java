/*
 * View contract for the choiceness feed: first and appended item lists, a signal for an empty
 * load-more, an empty-or-error state flagged by isNetError, and BookConstruction items for first
 * show and refresh.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.module.transformation.choiceness.ChoicenessItem;

import java.util.List;

public interface ChoicenessView extends BaseView {

    void showChoicenessData(List<ChoicenessItem> datas);

    void showChoicenessLoadMoreNull();

    void loadMoreChoicenessData(List<ChoicenessItem> datas);

    void showChoicenessDataNullOrError(boolean isNetError);

    void showCollectedData(ChoicenessItem<BookConstruction> item);

    void showRefreshCollectedData(ChoicenessItem<BookConstruction> item);
}
