/*
 * Presenter contract for the recharge list; it adds nothing to the raw BasePresenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface RechargeListPresenter extends BasePresenter {
}
