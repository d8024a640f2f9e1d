/*
 * Loads the paged list of consume trade records and feeds it to ConsumeListView. initConsumeList
 * fetches the first page and keeps the next-page URL in mNextUrl. loadMoreConsumeList then
 * requests that URL and replaces it with the one from each reply. Every callback stops its request
 * before touching the view, and the request is started only after its converter and callback are
 * set.
 */
package com.galtavia.reader.ui.presenter.impl;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.payment.TradeResult;
import com.galtavia.reader.ui.presenter.ConsumeListPresenter;
import com.galtavia.reader.ui.view.ConsumeListView;

public class ConsumeListPresenterImpl extends BasePresenterImpl<ConsumeListView> implements ConsumeListPresenter {

    /**
     * Next-page URL from the latest reply. It is null until a first page with records arrives, and
     * it becomes an empty string when a load-more reply is null.
     */
    private String mNextUrl;

    /**
     * Passing false only skips the loading view; the request and both callbacks are the same
     * either way.
     */
    public void initConsumeList(boolean loading) {
        if (loading)
            mView.showLoadingView();

        final GaltaviaGetRequest<TradeResult> request = new GaltaviaGetRequest();
        request.getConsumeList()
                .converter(new SimpleConverter<>(TradeResult.class))
                .callBack(new BaseCallBack<TradeResult>() {
                    @Override
                    public void onSucceed(TradeResult result) {
                        stopRequest(request);
                        // A null reply, null records or zero records all go to the empty view with
                        // 0, and mNextUrl then keeps its old value.
                        if (result == null || result.records == null || result.records.size() == 0){
                            mView.showEmptyView(0);
                        } else {
                            mNextUrl = result.nextUrl;
                            mView.showConsumeList(result.records,mNextUrl);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(request);
                        mView.showErrorView(0);
                    }
                });
        startRequest(request);
    }

    /**
     * Relies on the mNextUrl saved by an earlier page. Unlike the first load, an empty page is
     * still handed to showMoreConsumeList rather than to the empty view.
     */
    public void loadMoreConsumeList() {
        final GaltaviaGetRequest<TradeResult> request = new GaltaviaGetRequest();
        request.getLoadMore(mNextUrl)
                .converter(new SimpleConverter<>(TradeResult.class))
                .callBack(new BaseCallBack<TradeResult>() {
                    @Override
                    public void onSucceed(TradeResult result) {
                        stopRequest(request);
                        mNextUrl = (result == null) ?  "" : result.nextUrl;
                        // A null reply passes null records and an empty next URL, so the view must
                        // accept both.
                        mView.showMoreConsumeList(result == null ? null : result.records,mNextUrl);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(request);
                        // The first load passes 0 here and load-more passes 1, so the view gets a
                        // different code for each failure.
                        mView.showErrorView(1);
                    }
                });
        startRequest(request);
    }

}
