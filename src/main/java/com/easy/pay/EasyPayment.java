package com.easy.pay;

import android.app.Activity;

import com.easy.pay.base.EasyPaymentAPI;
import com.easy.pay.base.IWXPayConfig;
import com.easy.pay.channel.AliPayment;
import com.easy.pay.channel.WXPayment;

/**
 * Holds at most one payment at a time; creating a new one destroys the previous.
 */
public class EasyPayment {

    private EasyPaymentAPI mPayment;

    /**
     * Holder idiom: the instance is made on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private final static EasyPayment instance = new EasyPayment();
    }

    private EasyPayment() {
    }

    public static EasyPayment getInstance() {
        return InstanceHolder.instance;
    }

    public EasyPaymentAPI createAliPayment(Activity activity) {
        // The previous payment is released before the library check, so it is gone even if this
        // call throws.
        destroy();
        try {
            // This looks up the SDK class by name, so a missing library fails here with a clear
            // message instead of at first use.
            Class.forName("com.alipay.sdk.app.PayTask");
        } catch (ClassNotFoundException e) {
            throw new UnsupportedOperationException("miss alipay library");
        }
        mPayment = new AliPayment(activity);
        return mPayment;
    }

    public EasyPaymentAPI createWXPayment(Activity activity, IWXPayConfig config) {
        destroy();
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        } catch (ClassNotFoundException e) {
            throw new UnsupportedOperationException("miss weixin library");
        }
        mPayment = new WXPayment(activity, config);
        return mPayment;
    }

    /**
     * Only forwarded when the current payment is the WeChat one; otherwise the response is dropped.
     */
    public void handleWXResult(Object resp) {
        if (mPayment != null && mPayment instanceof WXPayment) {
            ((WXPayment) mPayment).handleResult(resp);
        }
    }

    /**
     * Safe to call repeatedly.
     */
    public void destroy() {
        // release drops the activity. For WeChat it also unregisters the app and clears the
        // callback.
        if (mPayment != null) {
            mPayment.release();
            mPayment = null;
        }
    }
}
