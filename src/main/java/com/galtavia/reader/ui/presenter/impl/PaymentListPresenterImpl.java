/*
 * Loads the paid-books list page by page for PaymentListView. initPaymentList fetches the first
 * page along with its total count and keeps the next-page URL in mNextUrl. loadMorePaymentList
 * requests that URL and advances mNextUrl only when the reply holds books. Each callback stops its
 * request before updating the view, and the request is started after its callbacks are attached.
 */
package com.galtavia.reader.ui.presenter.impl;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.payment.PaidBookResult;
import com.galtavia.reader.ui.presenter.PaymentListPresenter;
import com.galtavia.reader.ui.view.PaymentListView;

public class PaymentListPresenterImpl extends BasePresenterImpl<PaymentListView> implements PaymentListPresenter {

    /**
     * Next-page URL. It is null until a first page with books arrives, and empty or failed
     * load-more replies leave it unchanged.
     */
    private String mNextUrl;

    /**
     * Passing false only skips the loading view; the request and callbacks stay the same.
     */
    public void initPaymentList(boolean loading) {
        if (loading)
            mView.showLoadingView();

        final GaltaviaGetRequest<PaidBookResult> request = new GaltaviaGetRequest();
        request.getPaidBooks()
                .converter(new SimpleConverter<>(PaidBookResult.class))
                .callBack(new BaseCallBack<PaidBookResult>() {
                    @Override
                    public void onSucceed(PaidBookResult result) {
                        stopRequest(request);
                        // A null reply, a null list or zero books show the empty view with 0.
                        // totalCount reaches the view only when there are books.
                        if (result == null || result.books == null || result.books.size() == 0){
                            mView.showEmptyView(0);
                        } else {
                            mNextUrl = result.nextUrl;
                            mView.showPaymentList(result.totalCount,result.books,mNextUrl);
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
     * Needs the mNextUrl from an earlier page. An empty page shows the empty view with 1 and keeps
     * the old URL, so the next call requests that same URL again.
     */
    public void loadMorePaymentList() {
        final GaltaviaGetRequest<PaidBookResult> request = new GaltaviaGetRequest();
        request.getLoadMore(mNextUrl)
                .converter(new SimpleConverter<>(PaidBookResult.class))
                .callBack(new BaseCallBack<PaidBookResult>() {
                    @Override
                    public void onSucceed(PaidBookResult result) {
                        stopRequest(request);

                        if (result == null || result.books == null || result.books.size() == 0){
                            mView.showEmptyView(1);
                        } else {
                            mNextUrl = result.nextUrl;
                            mView.showMorePaymentList(result.books,mNextUrl);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(request);
                        // A failed load-more passes 1, while the first load passes 0 for the same
                        // kind of failure.
                        mView.showErrorView(1);
                    }
                });
        startRequest(request);
    }

}
