/*
 * Presenter contract for search; it adds nothing to the raw BasePresenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface SearchPresenter extends BasePresenter {
}
