/*
 * Base presenter holding the attached view and a context. Request bookkeeping is handed to the
 * view: startRequest and stopRequest forward only while a view is attached. Rx subscriptions go
 * into a composite created on first use; detachView unsubscribes them all and drops the view.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.content.Context;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.google.gson.Gson;
import com.galtavia.reader.ui.presenter.BasePresenter;
import com.galtavia.reader.ui.view.BaseView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter 基类: 持有 view 与 context; 请求交给 view 管理, 后台任务在解除关联时取消
 */
public abstract class BasePresenterImpl<T extends BaseView> implements BasePresenter {

    protected T mView;

    protected Context mContext;

    protected Gson gson = new Gson();

    /**
     * Created lazily by addSubscribe and set back to null on detach, so subscriptions added after
     * a detach go into a fresh composite.
     */
    private CompositeSubscription mSubscriptions;

    @Override
    @SuppressWarnings("unchecked")
    public void attachView(BaseView view) {
        mView = (T) view;
    }

    @Override
    public void detachView() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }
        mView = null;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * 请求交给 view 记录, view 销毁时取消
     */
    protected void startRequest(IRequest request) {
        // With no view attached the request is not recorded and so is not cancelled along with the
        // view.
        if (mView != null) {
            mView.attachRequest(request);
        }
    }

    protected void stopRequest(IRequest request) {
        if (mView != null) {
            mView.detachRequest(request);
        }
    }

    protected void addSubscribe(Subscription subscription) {
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }

    @Override
    public void trackEvent(String eventKey, String... params) {
        StatisUtil.trackEvent(eventKey, params);
    }
}
