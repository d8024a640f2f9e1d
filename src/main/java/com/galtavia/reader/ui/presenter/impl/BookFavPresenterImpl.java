/*
 * Runs the favorites shelf screen. It loads the favorite list in the background through EasyTask
 * and hands the subscription to addSubscribe. It switches between normal mode and a sort or delete
 * edit mode, and routes item taps and deletes. doEvent keeps the adapter in step with book events
 * from elsewhere in the app. The caller passes in the binding, adapter, top bar and header on each
 * call; the presenter keeps no reference to them.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityBookFavBinding;
import com.galtavia.reader.framework.manager.BookFavController;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.module.book.BookConstruction;
import com.galtavia.reader.module.eventbus.book.BookReadEvent;
import com.galtavia.reader.ui.activity.BookReadActivity;
import com.galtavia.reader.ui.adapter.BookFavAdapter;
import com.galtavia.reader.ui.presenter.BookFavPresenter;
import com.galtavia.reader.ui.view.BookFavView;
import com.galtavia.reader.ui.widget.CommonTopBar;

import java.util.List;

import rx.Subscription;

public class BookFavPresenterImpl extends BasePresenterImpl<BookFavView> implements BookFavPresenter {

    /**
     * doWork reads the favorites from BookFavController off the calling thread; the callback sends
     * the list to the view, and the subscription is registered with addSubscribe.
     */
    public void loadFavList() {
        mView.hideLoadingView();
        Subscription subscribe = EasyTask.task(new TaskExecutor<List<BookConstruction>>() {
            @Override
            public List<BookConstruction> doWork() {
                return BookFavController.getFavoriteList();
            }
        }).getSubscription(new TaskCallback<List<BookConstruction>>() {
            @Override
            public void onSuccess(List<BookConstruction> favList) {
                // A null list and an empty list both lead to the empty view, with status 0.
                if (favList != null && favList.size() > 0) {
                    (mView).showFavView(favList);
                } else {
                    mView.showEmptyView(0);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.showEmptyView(0);
            }
        });
        addSubscribe(subscribe);
    }

    /**
     * 处理广播
     */
    public void doEvent(BookReadEvent event, CommonTopBar mTopBar, BookFavAdapter mAdapter) {
        // Action 1 puts a newly favorited book at the front; any action other than 1 or 2 is taken
        // as a reading-progress update.
        if (event.getFavAction() == 2) {
            //删除事件无需处理
        } else if (event.getFavAction() == 1) {
            // The new entry carries only the id, cover, title and book percentage from the event;
            // its other fields keep their defaults.
            BookConstruction book = new BookConstruction(event.getBookUid());
            book.setCover(event.getBookCover());
            book.setTitle(event.getBookTitle());
            book.setReadPercentInBook(event.getPercentInBook());
            if (mAdapter != null) {
                mAdapter.addData(0, book);
                // The title shows the count after the insert: with 4 books, adding one gives 5.
                // mTopBar is used without a null check.
                mTopBar.setTitle(getContext().getString(R.string.book_fav_title, mAdapter.getData().size()));
            }
            mView.hideLoadingView();
        } else {
            //阅读，如果有
            if (mAdapter != null) {
                List<BookConstruction> bookList = mAdapter.getData();
                int size = bookList.size();
                // A linear scan by book id updates only the first match and moves it to the top;
                // if no book matches, the list stays unchanged.
                for (int i = 0; i < size; i++) {
                    BookConstruction book = bookList.get(i);
                    if (book.getBookId().equals(event.getBookUid())) {
                        // Reading a book clears its update count and its testimonial flag, then
                        // copies the event's read position onto it.
                        book.setUpdateCount(0);
                        book.setIsTestimonial(false);
                        book.setLastReadChapterId(event.getArticleUid());
                        book.setReadPercentInChapter(event.getPercentInChapter());
                        book.setReadPercentInBook(event.getPercentInBook());
                        book.setLastReadParagraph(event.getParagraph());
                        book.setLastReadWord(event.getWord());

                        mAdapter.toTop(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The delete button's visibility marks the mode: visible means edit mode. force lets a caller
     * leave edit mode even when the list is empty.
     */
    public void doSortClick(boolean force, ActivityBookFavBinding activityBookFavBinding, BookFavAdapter mAdapter, CommonTopBar mTopBar, View mHeaderView) {
        if (activityBookFavBinding == null || mAdapter == null || mTopBar == null || mHeaderView == null) {
            return;
        }
        // Without force, an empty list cannot enter or leave edit mode.
        if (!force && mAdapter.getData().size() == 0) {
            return;
        }

        // Leaving edit mode turns pull-to-refresh back on, restores the sort label and re-adds the
        // header.
        if (activityBookFavBinding.delBtn.getVisibility() == View.VISIBLE) {
            activityBookFavBinding.favRefresh.setEnablePullToRefresh(true);
            activityBookFavBinding.delBtn.setVisibility(View.GONE);
            mTopBar.setRightBtn(R.string.book_fav_sort);
            // The layout manager is cast to GridLayoutManager. If the first fully visible item is
            // 0, the list is scrolled to the top so the re-added header shows.
            GridLayoutManager manager = (GridLayoutManager) activityBookFavBinding.favList.getLayoutManager();
            int pos = manager.findFirstCompletelyVisibleItemPosition();
            if (pos == 0) {
                mAdapter.addHeaderView(mHeaderView);
                activityBookFavBinding.favList.scrollToPosition(0);
            } else {
                mAdapter.addHeaderView(mHeaderView);
            }
            mAdapter.toSort(false);
            // The delete button stays disabled until onItemChildClick sees a checked item.
            activityBookFavBinding.delBtn.setEnabled(false);

            int bottom = getContext().getResources().getDimensionPixelOffset(R.dimen.book_fav_ver_gap);
            int left_right = getContext().getResources().getDimensionPixelOffset(R.dimen.book_fav_edge_gap);
            // Normal mode needs only the usual bottom gap below the grid.
            activityBookFavBinding.favList.setPadding(left_right, 0, left_right, bottom);

            trackEvent("a3-5");
        } else {
            // Entering edit mode turns off pull-to-refresh, removes the header and puts the
            // adapter into sort mode.
            activityBookFavBinding.favRefresh.setEnablePullToRefresh(false);
            activityBookFavBinding.delBtn.setVisibility(View.VISIBLE);
            mTopBar.setRightBtn(R.string.book_fav_finish);
            mAdapter.removeAllHeaderView();
            mAdapter.toSort(true);

            int left_right = getContext().getResources().getDimensionPixelOffset(R.dimen.book_fav_edge_gap);
            int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.book_fav_ver_gap);
            int del_padding = getContext().getResources().getDimensionPixelOffset(R.dimen.book_fav_bottom_del_height);
            // The bottom padding adds the delete bar's height, so the last row stays above the
            // bar: a gap of 12 px plus a bar of 48 px gives 60 px.
            activityBookFavBinding.favList.setPadding(left_right, 0, left_right, padding + del_padding);

            trackEvent("a3-2");
        }

    }

    /**
     * In edit mode a tap toggles selection; otherwise it opens the reader on the tapped book.
     */
    public void onItemChildClick(BookFavAdapter mAdapter, View mDelBtn, View view, int position) {
        if (mAdapter.isEditMode()) {
            // The new state is the inverse of the view's selected flag, and the same flag is given
            // to the adapter for that position.
            boolean check = !view.isSelected();
            view.setSelected(check);
            mAdapter.doSelect(position, check);
            // The delete button is enabled exactly while at least one book is checked.
            if (mAdapter.getCheckedList().size() > 0) {
                mDelBtn.setEnabled(true);
            } else {
                mDelBtn.setEnabled(false);
            }
            BookConstruction book = mAdapter.getData().get(position);
            trackEvent("a3-6", book.getBookId());
        } else {
            BookConstruction book = mAdapter.getData().get(position);
            trackEvent("a3-3", book.getBookId());

            BookReadActivity.startActivityFromBook(getContext(), book);
        }
    }

    /**
     * deleteSelect returns how many books remain, and the title is rebuilt from that number. The
     * delete button is disabled because no selection is left.
     */
    public void onDelClick(BookFavAdapter mAdapter, CommonTopBar mTopBar, View mDelBtn) {
        if (mAdapter != null) {
            trackEvent("a3-7");
            int remain = mAdapter.deleteSelect(getContext());
            mTopBar.setTitle(getContext().getString(R.string.book_fav_title, remain));
            mDelBtn.setEnabled(false);
            // With no books left, the plain toggle would return on the empty list, so the view is
            // asked to force doSortClick and leave edit mode.
            if (remain == 0) {
                mView.showEmptyView(0);
                mView.doSortClick(true);
            }
        }

    }
}
