/*
 * Requests login through the WeChat SDK's IWXAPI and turns the reply into an ISocialCallback
 * result. The constructor creates the API object for the config's app id and registers it.
 * toAuthorize stores the callback and sends a SendAuth request carrying the config's scope and
 * state. The reply comes in through handleResult, which reports to the callback stored by the
 * latest toAuthorize. release unregisters the app and clears both fields.
 */
package com.easy.auth.channel;

import android.app.Activity;

import com.easy.auth.base.EasyAuthorizer;
import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WXAuthorizer extends EasyAuthorizer {

    private IWXAPI mWXApi;
    private ISocialCallback mCallBack;

    public WXAuthorizer(Activity activity, SocialConfig config) {
        super(activity, config);
        mWXApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), config.appId);
        mWXApi.registerApp(config.appId);
    }

    @Override
    public void toAuthorize(ISocialCallback callBack) {
        // The callback is stored before the null check, so it replaces the previous one even when
        // no request is sent.
        mCallBack = callBack;
        if (mWXApi == null) {
            return;
        }
        if (mWXApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = mConfig.scope;
            req.state = mConfig.state;
            mWXApi.sendReq(req);
        } else {
            // With the app not installed, nothing is sent and failure 103 is reported at once.
            if (mCallBack != null) {
                mCallBack.onFail(103, null);
            }
        }
    }

    public void handleResult(Object resp) {
        // The argument must be a SendAuth.Resp; any other object makes this cast throw
        // ClassCastException.
        final SendAuth.Resp r = (SendAuth.Resp) resp;
        // Denied maps to 101, user cancel to 102, and any other non-OK code to 100, each with the
        // full response. On success only the authorization code r.code is passed on.
        switch (r.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mCallBack != null) {
                    mCallBack.onFail(101, r);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mCallBack != null) {
                    mCallBack.onFail(102, r);
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (mCallBack != null) {
                    mCallBack.onSuccess(r.code);
                }
                break;
            default:
                if (mCallBack != null) {
                    mCallBack.onFail(100, r);
                }
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        if (mWXApi != null) {
            mWXApi.unregisterApp();
            mWXApi = null;
        }
        mCallBack = null;
    }

    @Override
    public boolean isAppInstalled() {
        return mWXApi.isWXAppInstalled();
    }

}
