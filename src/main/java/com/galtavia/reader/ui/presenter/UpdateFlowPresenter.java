package com.galtavia.reader.ui.presenter;

/**
 * Presenter contract for the update flow list: first load, refresh and load more, besides
 * BasePresenter's.
 */
public interface UpdateFlowPresenter extends BasePresenter {

    void initContentList();

    void refreshContentList();

    void loadMoreContentList();
}
