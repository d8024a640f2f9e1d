/*
 * Presenter contract for the payment list; it adds nothing to the raw BasePresenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface PaymentListPresenter extends BasePresenter {
}
