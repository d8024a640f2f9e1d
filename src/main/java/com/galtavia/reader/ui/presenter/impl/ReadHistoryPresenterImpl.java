/*
 * Reads at most 200 read-history books through HistoryController inside an EasyTask. It then shows
 * either that list or the empty view on ReadHistoryView.
 */
package com.galtavia.reader.ui.presenter.impl;

import com.galtavia.reader.framework.manager.HistoryController;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.model.book.BookConstruction;
import com.galtavia.reader.ui.presenter.ReadHistoryPresenter;
import com.galtavia.reader.ui.view.ReadHistoryView;

import java.util.List;

public class ReadHistoryPresenterImpl extends BasePresenterImpl<ReadHistoryView> implements ReadHistoryPresenter {

    /**
     * Maximum count handed to HistoryController.getReadHistory on each load.
     */
    private final int limit = 200;

    public void getHistory() {
        mView.showLoadingView();
        // The task's subscription is registered through addSubscribe. The lookup itself happens in
        // doWork, and the result arrives in the TaskCallback.
        addSubscribe(EasyTask.task(new TaskExecutor<List<BookConstruction>>() {
            @Override
            public List<BookConstruction> doWork() {
                return HistoryController.getReadHistory(limit);
            }
        }).getSubscription(new TaskCallback<List<BookConstruction>>() {
            @Override
            public void onSuccess(List<BookConstruction> bookConstructions) {
                if (bookConstructions == null || bookConstructions.size() == 0){
                    mView.showEmptyView(0);
                }else {
                    mView.showHistoryList(bookConstructions);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed read is shown as an empty history, not an error, so this view never
                // gets an error state from this method.
                mView.showEmptyView(0);
            }
        }));
    }

}
