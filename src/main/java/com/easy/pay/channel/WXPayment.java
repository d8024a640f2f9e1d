/*
 * Payment channel built on the WeChat open SDK. The constructor creates and registers an API
 * object for the configured app id, doPay turns the order JSON into a PayReq and sends it, and the
 * outcome arrives later in handleResult. doPay stores the callback in a field because the outcome
 * comes asynchronously, and release unregisters the API and clears that callback.
 */
package com.easy.pay.channel;

import android.app.Activity;

import com.easy.pay.base.EasyPaymentAPI;
import com.easy.pay.base.IPaymentCallBack;
import com.easy.pay.base.IWXPayConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat Pay channel. The order is the server's JSON of the signed prepay fields; the outcome
 * comes back later through handleResult, called from the app's WXPayEntryActivity.
 */
public final class WXPayment extends EasyPaymentAPI {

    private IWXAPI mWXApi;
    private IPaymentCallBack mCallBack;

    public WXPayment(Activity activity, IWXPayConfig config) {
        super(activity);
        mWXApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), config.getAppId());
        mWXApi.registerApp(config.getAppId());
    }

    @Override
    public void doPay(IPaymentCallBack callBack) {
        // Stored before any check, so it replaces the callback of any earlier doPay and is the one
        // handleResult notifies.
        mCallBack = callBack;
        // After release the API is null, so the call stops here without notifying the callback.
        if (mWXApi == null) {
            return;
        }
        // No request is sent when the app is absent; the failure is reported at once with code 4.
        if (!mWXApi.isWXAppInstalled()) {
            if (mCallBack != null) {
                mCallBack.onFail(4, null);
            }
            return;
        }
        PayReq req = new PayReq();
        try {
            // All seven keys are required. getString throws on a missing key, and the catch also
            // takes NullPointerException; both cases report code 3 with the raw order.
            JSONObject json = new JSONObject(mOrder);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException | NullPointerException e) {
            if (mCallBack != null) {
                mCallBack.onFail(3, mOrder);
            }
            return;
        }
        mWXApi.sendReq(req);
    }

    /**
     * errCode 0 is paid, -2 cancelled by the user; any other code is unpaid.
     */
    public void handleResult(Object resp) {
        BaseResp r = (BaseResp) resp;
        if (mCallBack == null) {
            return;
        }
        switch (r.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                mCallBack.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mCallBack.onFail(2, r);
                break;
            default:
                mCallBack.onFail(1, r);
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
        // Cleared so that a result arriving after release reaches no callback.
        mCallBack = null;
    }
}
