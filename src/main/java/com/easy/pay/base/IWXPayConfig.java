package com.easy.pay.base;

/**
 * The app's WeChat Pay settings.
 */
public interface IWXPayConfig {

    /**
     * Read twice when WXPayment is made: once to create the API and once to register.
     */
    String getAppId();
}
