/*
 * Loads the recharge records page by page for RechargeListView. initRechargeList fetches the first
 * page and keeps the next-page URL in mNextUrl. loadMoreRechargeList requests that URL and
 * replaces it only when the reply holds records. Each callback stops its request first, and the
 * view gets code 0 for first-page outcomes and code 1 for load-more outcomes.
 */
package com.galtavia.reader.ui.presenter.impl;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.payment.RechargeResult;
import com.galtavia.reader.ui.presenter.RechargeListPresenter;
import com.galtavia.reader.ui.view.RechargeListView;

public class RechargeListPresenterImpl extends BasePresenterImpl<RechargeListView> implements RechargeListPresenter {

    /**
     * Next-page URL. It is null until a first page with records arrives, and empty or failed
     * load-more replies leave it as it was.
     */
    private String mNextUrl;

    /**
     * Always shows the loading view first, unlike the consume and payment loaders, which take a
     * flag.
     */
    public void initRechargeList() {
        mView.showLoadingView();

        final GaltaviaGetRequest<RechargeResult> request = new GaltaviaGetRequest();
        request.getRechargeList()
                .converter(new SimpleConverter<>(RechargeResult.class))
                .callBack(new BaseCallBack<RechargeResult>() {
                    @Override
                    public void onSucceed(RechargeResult result) {
                        stopRequest(request);
                        // A null reply, null records or zero records show the empty view with 0,
                        // and the next URL is not stored.
                        if (result == null || result.records == null || result.records.size() == 0){
                            mView.showEmptyView(0);
                        } else {
                            mNextUrl = result.nextUrl;
                            mView.showRechargeList(result.records,mNextUrl);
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
     * Needs mNextUrl from a successful first page; when it is still null, that null is what
     * getLoadMore receives.
     */
    public void loadMoreRechargeList() {
        final GaltaviaGetRequest<RechargeResult> request = new GaltaviaGetRequest();
        request.getLoadMore(mNextUrl)
                .converter(new SimpleConverter<>(RechargeResult.class))
                .callBack(new BaseCallBack<RechargeResult>() {
                    @Override
                    public void onSucceed(RechargeResult result) {
                        stopRequest(request);
                        // An empty page shows the empty view with 1 and keeps the old URL, so
                        // another call repeats the same request.
                        if (result == null || result.records == null || result.records.size() == 0){
                            mView.showEmptyView(1);
                        } else {
                            mNextUrl = result.nextUrl;
                            mView.showMoreRechargeList(result.records,mNextUrl);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(request);
                        // Code 1 marks a load-more failure, while initRechargeList passes 0.
                        mView.showErrorView(1);
                    }
                });
        startRequest(request);
    }

}
