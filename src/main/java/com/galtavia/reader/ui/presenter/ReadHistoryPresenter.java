/*
 * Presenter contract for read history; it adds nothing to the raw BasePresenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface ReadHistoryPresenter extends BasePresenter {
}
