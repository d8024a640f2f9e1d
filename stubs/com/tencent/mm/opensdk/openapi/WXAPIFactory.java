/*
 * Stand-in for the WeChat open SDK's WXAPIFactory and the WeChat app it talks to (no machine here
 * has the app). The SDK's request and response classes are the real ones (wechat-sdk 6.8.0).
 *
 * sendReq is answered the way the WeChat app answers: the response goes into an Intent that
 * starts the app's own <package>.wxapi.WXEntryActivity (WXPayEntryActivity for a payment), which
 * hands it to handleIntent and so to its IWXAPIEventHandler.
 * - sign-in (SendAuth) and share (SendMessageToWX) are answered with {@link #userAnswer}: ERR_OK by
 *   default (a sign-in gets a fresh one-time code), or what a test sets (ERR_USER_CANCEL,
 *   ERR_AUTH_DENIED, ...);
 * - a payment (PayReq) is answered unpaid (ERR_COMM) unless a test calls {@link #setPaidForTest}.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    private static final String KEY_RESP_TYPE = "stand_in_wx_resp_type";

    /** How the stand-in WeChat app answers sign-in and share requests. */
    public static volatile int userAnswer = BaseResp.ErrCode.ERR_OK;

    private static volatile boolean paid = false;

    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }

    private static final class StandInWXAPI implements IWXAPI {

        private final Context context;
        private String registeredAppId;

        StandInWXAPI(Context context, String appId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.registeredAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return appId != null;
        }

        @Override
        public void unregisterApp() {
            registeredAppId = null;
        }

        /**
         * Both checks below always answer true here; the WeChat SDK asks the installed WeChat app.
         */
        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || registeredAppId == null) {
                return false;
            }
            BaseResp resp;
            String activity = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp r = new SendAuth.Resp();
                r.state = ((SendAuth.Req) req).state;
                if (userAnswer == BaseResp.ErrCode.ERR_OK) {
                    r.code = UUID.randomUUID().toString().replace("-", "");
                }
                r.errCode = userAnswer;
                resp = r;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
                resp.errCode = userAnswer;
            } else if (req instanceof PayReq) {
                PayResp r = new PayResp();
                r.prepayId = ((PayReq) req).prepayId;
                r.extData = ((PayReq) req).extData;
                r.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
                resp = r;
                activity = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            bundle.putInt(KEY_RESP_TYPE, resp.getType());
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + activity));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        /**
         * Only Intents made by sendReq above are handled, found by their private type key; the
         * WeChat SDK reads the command type the WeChat app writes.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(KEY_RESP_TYPE) || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(KEY_RESP_TYPE)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
