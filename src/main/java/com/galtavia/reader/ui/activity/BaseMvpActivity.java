package com.galtavia.reader.ui.activity;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.ui.presenter.BasePresenter;
import com.galtavia.reader.ui.view.BaseView;

/**
 * MVP 页面的基类: initData 时创建 presenter 并关联本页面, 销毁时解除关联
 */
public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseSimpleActivity implements BaseView {

    protected T mPresenter;

    public abstract T getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.setContext(this);
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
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
