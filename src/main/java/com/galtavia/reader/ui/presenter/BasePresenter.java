/*
 * Contract every presenter follows: it attaches to and detaches from a BaseView, takes the Context
 * it runs with, and records tracking events.
 */
package com.galtavia.reader.ui.presenter;

import android.content.Context;

import com.galtavia.reader.ui.view.BaseView;

public interface BasePresenter<T extends BaseView> {
    /**
     * 关联Activity实现类
     */
    void attachView(T view);

    /**
     * 取消关联
     */
    void detachView();

    /**
     * 设置Presenter运行时的context
     */
    void setContext(Context context);

    /**
     * 统计事件
     */
    void trackEvent(String eventKey, String... params);
}
