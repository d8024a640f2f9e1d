/*
 * Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share) and the Weibo app behind
 * it, which no machine here has. shareMessage is answered the way the Weibo app answers: it
 * starts the sharing activity again with the result (its onNewIntent), which the app hands to
 * doResultIntent. The answer is {@link #userAnswer}: ERR_OK by default, or what a test sets
 * (ERR_CANCEL, ERR_FAIL); a message with neither text nor picture fails.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    /** How the stand-in Weibo app answers the next share. */
    public static volatile int userAnswer = ERR_OK;

    private static final String KEY_ERR_CODE = "_weibo_resp_errcode";

    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        WbSdk.checkInit();
        mRegistered = true;
        return true;
    }

    /**
     * clientOnly is ignored here; in the Weibo SDK, false lets a share go through the web page
     * when the Weibo app is absent.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!mRegistered) {
            throw new IllegalStateException("registerApp() first");
        }
        int errCode = userAnswer;
        if (message == null || (message.textObject == null && message.imageObject == null)) {
            errCode = ERR_FAIL;
        }
        Intent result = new Intent(mActivity, mActivity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        result.putExtra(KEY_ERR_CODE, errCode);
        mActivity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERR_CODE)) {
            return;
        }
        switch (intent.getIntExtra(KEY_ERR_CODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
