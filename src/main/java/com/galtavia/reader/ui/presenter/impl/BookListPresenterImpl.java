/*
 * Loads a paged list of books from a search endpoint. setKeyBookUrl stores one query key and value
 * plus a path, and initContentList fetches the first page. loadMoreContentList then follows the
 * next-page URL returned by the last successful page. The status, 0 for the first page and 1 for
 * more, is passed back to the view so it knows which state to show.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.text.TextUtils;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.module.transformation.book.BookInfoList;
import com.galtavia.reader.ui.presenter.BookListPresenter;
import com.galtavia.reader.ui.view.BookListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 书籍列表Presenter实现
 */
public class BookListPresenterImpl extends BasePresenterImpl<BookListView> implements BookListPresenter {

    protected String mKey;
    protected String mValue;
    protected String mBookUrl;
    protected String mNextUrl;

    /**
     * Empty arguments are skipped, so each field keeps its earlier value and a call may update
     * only some of them.
     */
    public void setKeyBookUrl(String key, String value, String url) {
        if (!TextUtils.isEmpty(key)) {
            mKey = key;
        }

        if (!TextUtils.isEmpty(value)) {
            mValue = value;
        }

        if (!TextUtils.isEmpty(url)) {
            mBookUrl = url;
        }
    }

    /**
     * All three of key, value and path must be set before a first load is made.
     */
    private boolean isLegal() {
        return !TextUtils.isEmpty(mKey)
                && !TextUtils.isEmpty(mValue)
                && !TextUtils.isEmpty(mBookUrl);
    }

    /**
     * If anything is missing, nothing is requested and no loading view is shown.
     */
    public void initContentList() {
        if (isLegal()) {
            mView.showLoadingView();
            getSearchBookData(0);
        }
    }

    /**
     * Only the view is checked; this depends on mNextUrl having been set by an earlier non-empty
     * page.
     */
    public void loadMoreContentList() {
        if (mView != null) {
            getSearchBookData(1);
        }
    }

    private void getSearchBookData(final int status) {
        Map<String, String> params = new HashMap<>();
        // The same key and value pair is sent with every page, including load-more pages.
        params.put(mKey, mValue);

        String url = "";
        if (status == 1) {
            url = mNextUrl;
        } else {
            // The first page joins a fixed host prefix with the stored path.
            url = "https://api.reader.example" + mBookUrl;
        }

        final GaltaviaGetRequest<BookInfoList> request = new GaltaviaGetRequest<>();
        request.getSearchBookDatas(url, params)
                .converter(new SimpleConverter<BookInfoList>(BookInfoList.class))
                .callBack(new BaseCallBack<BookInfoList>() {
                    @Override
                    public void onSucceed(BookInfoList bookInfoList) {
                        // The request is stopped in both callbacks before the view is updated.
                        stopRequest(request);
                        // A null or empty page calls showEmptyView with the status, and mNextUrl
                        // keeps its previous value.
                        if (bookInfoList == null || bookInfoList.getBooks() == null
                                || bookInfoList.getBooks().isEmpty()) {
                            (mView).showEmptyView(status);
                        } else {
                            // The next URL is replaced only when a page has books, ready for the
                            // next loadMoreContentList.
                            mNextUrl = bookInfoList.getNextUrl();
                            if (status == 1) {
                                (mView).showMoreContentView(
                                        bookInfoList.getBooks(), bookInfoList.getTotalCount(), mNextUrl);
                            } else {
                                (mView).showContentView(
                                        bookInfoList.getBooks(), bookInfoList.getTotalCount(), mNextUrl);
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(request);
                        (mView).showErrorView(status);
                    }
                });
        startRequest(request);
    }

}
