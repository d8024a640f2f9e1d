/*
 * Receives WeChat's sign-in and share answers as intents and passes them through the WeChat SDK to
 * the app's social layer: each intent is handed to a fresh IWXAPI built from the current social
 * config, which calls back onResp, where the response type picks the handler; the activity then
 * finishes.
 */
package com.galtavia.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.easy.common.SocialConfig;
import com.easy.social.EasySocial;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Started by WeChat with the answer to a sign-in or share request; hands it to the current WeChat
 * channel and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest answer when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Without an active WeChat channel nobody waits for the answer.
        SocialConfig config = EasySocial.getInstance().getSocialConfig();
        if (config != null) {
            mWXApi = WXAPIFactory.createWXAPI(this, config.appId);
            mWXApi.handleIntent(intent, this);
        }
        // Finishes even when no config exists, so the activity never stays on screen.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Response types other than sign-in and share are ignored.
        if (resp instanceof SendAuth.Resp) {
            EasySocial.getInstance().handleWXAuthorizerResult(resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            EasySocial.getInstance().handleWXShareResult(resp);
        }
    }
}
