package com.easy.pay.base;

import android.app.Activity;

/**
 * Base for payment channels: forOrder sets the order parameters the server signed, doPay starts
 * the payment and reports the outcome to the given callback.
 */
public abstract class EasyPaymentAPI {

    protected Activity mActivity;
    protected String mOrder;

    public EasyPaymentAPI(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must be set before doPay. An empty order makes AliPayment fail with code 3.
     */
    public EasyPaymentAPI forOrder(String order) {
        mOrder = order;
        return this;
    }

    public abstract void doPay(IPaymentCallBack callBack);

    /**
     * After release, AliPayment.doPay reports code 3 instead of paying.
     */
    public void release() {
        mActivity = null;
    }
}
