/*
 * Base for fragments paired with a presenter: during initData it takes the presenter from the
 * subclass, gives it the context and attaches itself as the view. Requests the presenter starts
 * are kept in a list through attachRequest and dropped through detachRequest. On destroy the
 * presenter is detached first, then every request still listed is cancelled.
 */
package com.galtavia.reader.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.ui.presenter.BasePresenter;
import com.galtavia.reader.ui.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * MVP fragment 的基类: initData 时创建 presenter 并关联本 fragment, 销毁时解除关联并取消未完成的请求
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseSimpleFragment implements BaseView {

    protected T mPresenter;

    /**
     * Requests still running; attachRequest adds, detachRequest removes, and onDestroy cancels the
     * rest and empties it.
     */
    private List<IRequest> mRequests = new ArrayList<>();

    public abstract T getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        // getPresenter may return null, in which case nothing is attached and onDestroy skips
        // detaching.
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.setContext(getContext());
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        for (IRequest request : mRequests) {
            if (request != null)
                request.cancel();
        }
        mRequests.clear();
        super.onDestroy();
    }

    public void addRequestToList(IRequest request) {
        mRequests.add(request);
    }

    public void onRequestFinish(IRequest request) {
        mRequests.remove(request);
    }

    @Override
    public void attachRequest(IRequest request) {
        addRequestToList(request);
    }

    @Override
    public void detachRequest(IRequest request) {
        onRequestFinish(request);
    }
}
