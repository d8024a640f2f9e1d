/*
 * Receives WeChat Pay answers as intents, decodes each through an IWXAPI registered with the
 * payment app id and passes every response, whatever its type, to the payment layer before
 * finishing.
 */
package com.galtavia.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.easy.pay.EasyPayment;
import com.galtavia.reader.framework.WXPaymentConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Started by WeChat with the answer to a WeChat Pay request; hands it to the current payment and
 * closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // So getIntent returns the newest answer when the activity is reused rather than
        // recreated.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A new WXPaymentConfig is built for every intent, and the API object lives only for this
        // call.
        IWXAPI api = WXAPIFactory.createWXAPI(this, new WXPaymentConfig().getAppId());
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EasyPayment.getInstance().handleWXResult(resp);
    }
}
