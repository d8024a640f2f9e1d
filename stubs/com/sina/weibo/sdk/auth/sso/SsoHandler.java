/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso) and the Weibo app behind
 * it, which no machine here has. authorize is answered the way the Weibo app answers: a result
 * Intent given to authorizeCallBack on the main thread, which calls the WbAuthListener.
 * The user's answer is {@link #userAnswer}: ANSWER_OK by default (a fresh uid and token), or what
 * a test sets (ANSWER_CANCEL, ANSWER_ERROR).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

public class SsoHandler {

    public static final int ANSWER_OK = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;

    /** How the stand-in Weibo app answers the next sign-in. */
    public static volatile int userAnswer = ANSWER_OK;

    private static final int REQUEST_CODE_SSO = 32973;

    private WbAuthListener mListener;

    /**
     * The activity is ignored here; the Weibo SDK uses it to start the Weibo app's sign-in screen.
     */
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        WbSdk.checkInit();
        mListener = listener;
        final Intent data = new Intent();
        final int resultCode;
        if (userAnswer == ANSWER_OK) {
            resultCode = Activity.RESULT_OK;
            data.putExtra("uid", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L)));
            data.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
            data.putExtra("expires_in", 157679999L);
        } else if (userAnswer == ANSWER_CANCEL) {
            resultCode = Activity.RESULT_CANCELED;
        } else {
            resultCode = Activity.RESULT_OK;
            data.putExtra("error", "21330");
            data.putExtra("error_description", "access_denied");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                authorizeCallBack(REQUEST_CODE_SSO, resultCode, data);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO || mListener == null) {
            return;
        }
        WbAuthListener listener = mListener;
        mListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.cancel();
        } else if (data == null || data.hasExtra("error")) {
            listener.onFailure(new WbConnectErrorMessage(data == null ? null : data.getStringExtra("error"),
                    data == null ? "no result" : data.getStringExtra("error_description")));
        } else {
            long expiresIn = data.getLongExtra("expires_in", 0L);
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"),
                    data.getStringExtra("access_token"), System.currentTimeMillis() + expiresIn * 1000L));
        }
    }
}
