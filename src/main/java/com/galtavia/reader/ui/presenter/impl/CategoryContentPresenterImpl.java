/*
 * Loads books for one category, filtered by the tags the user picked. setTagSelectInfo stores the
 * tab id and tag choices. The first load uses status 0, a refresh 2 and a load-more 1. The first
 * load and refresh query a fixed filter endpoint with categoryId and tag parameters. Load-more
 * requests the next URL from the last non-empty page and sends no parameters. The status is handed
 * back to the view's show methods.
 */
package com.galtavia.reader.ui.presenter.impl;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.module.transformation.book.BookInfoList;
import com.galtavia.reader.module.transformation.category.TagSelectInfo;
import com.galtavia.reader.ui.presenter.CategoryContentPresenter;
import com.galtavia.reader.ui.view.CategoryContentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类内容Presenter实现
 */
public class CategoryContentPresenterImpl extends BasePresenterImpl<CategoryContentView>
        implements CategoryContentPresenter {
    protected long mTabId;
    protected List<TagSelectInfo> mSelectInfoList = new ArrayList<>();
    protected String mNextUrl;

    public void initContentList() {
        mView.showLoadingView();
        getCategoryBooks(0);
    }

    public void refreshContentList() {
        getCategoryBooks(2);
    }

    public void loadMoreContentList() {
        if (mView != null) {
            getCategoryBooks(1);
        }
    }

    /**
     * The entries are copied into this presenter's own list, so later changes to the caller's list
     * are not seen.
     */
    public void setTagSelectInfo(long tabId, List<TagSelectInfo> selectInfoList) {
        mTabId = tabId;
        mSelectInfoList.clear();
        mSelectInfoList.addAll(selectInfoList);
    }

    private void getCategoryBooks(final int loadStatus) {
        // Only status 1 counts as load-more; both 0 and 2 request the first page again with full
        // parameters.
        boolean isLoadMore = loadStatus == 1;

        String url = isLoadMore ? mNextUrl : "https://api.reader.example/filter/books.json";

        final GaltaviaGetRequest<BookInfoList> request = new GaltaviaGetRequest<>();
        Map<String, String> params = getParams();
        // Load-more sends an empty parameter map and relies on the stored next URL alone.
        if (isLoadMore) {
            params.clear();
        }
        request.getCatetoryBooks(url, params)
                .converter(new SimpleConverter<BookInfoList>(BookInfoList.class))
                .callBack(new BaseCallBack<BookInfoList>() {
                    @Override
                    public void onSucceed(BookInfoList bookInfoList) {
                        stopRequest(request);
                        // Without books the view gets showEmptyView with the same status it was
                        // loading with.
                        if (bookInfoList.getBooks() == null || bookInfoList.getBooks().isEmpty()) {
                            (mView).showEmptyView(loadStatus);
                        } else {
                            // mNextUrl is replaced on each page that has books, and a later
                            // load-more reads it.
                            mNextUrl = bookInfoList.getNextUrl();
                            if (loadStatus == 1) {
                                (mView).showMoreContentView(bookInfoList.getBooks(), mNextUrl);
                            } else {
                                (mView).showContentView(bookInfoList.getBooks(), mNextUrl);
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(request);
                        (mView).showErrorView(loadStatus);
                    }
                });
        startRequest(request);
    }

    /**
     * The map holds categoryId plus one entry per tag. Tags sharing a name overwrite each other in
     * the HashMap, so the last one's value is sent.
     */
    private Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("categoryId", "" + mTabId);
        if (mSelectInfoList != null) {
            for (TagSelectInfo tagSelectInfo : mSelectInfoList) {
                map.put(tagSelectInfo.getName(), tagSelectInfo.getValue());
            }
        }
        return map;
    }
}
