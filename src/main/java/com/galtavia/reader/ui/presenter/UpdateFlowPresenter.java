package com.galtavia.reader.ui.presenter;

/**
 * Presenter contract for the update flow list; all methods come from BasePresenter.
 */
public interface UpdateFlowPresenter extends BasePresenter {
}
