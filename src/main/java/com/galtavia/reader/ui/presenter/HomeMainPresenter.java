/*
 * Presenter contract for the main view; it adds nothing to the raw BasePresenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface HomeMainPresenter extends BasePresenter {
}
