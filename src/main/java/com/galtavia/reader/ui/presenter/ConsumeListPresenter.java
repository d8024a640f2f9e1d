/*
 * Presenter contract for the consume list; it adds nothing to the raw BasePresenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface ConsumeListPresenter extends BasePresenter {
}
