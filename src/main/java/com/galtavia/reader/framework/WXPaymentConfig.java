package com.galtavia.reader.framework;

import com.easy.pay.base.IWXPayConfig;

/**
 * The app's WeChat Pay settings.
 */
public final class WXPaymentConfig implements IWXPayConfig {

    @Override
    public String getAppId() {
        // The same fixed id is returned on every call; nothing is read from settings.
        return "YOUR_WECHAT_APP_ID";
    }
}
