package com.easy.pay.base;

/**
 * Outcome of one payment. Fail codes: 1 = not paid, 2 = cancelled by the user, 3 = bad order
 * parameters, 4 = the payment app is not installed.
 */
public interface IPaymentCallBack {

    void onSuccess();

    /**
     * detail is the order string, the SDK result or null, depending on the channel and the code.
     */
    void onFail(int code, Object detail);
}
