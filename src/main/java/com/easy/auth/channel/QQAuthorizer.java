/*
 * Logs in through the Tencent SDK object for the configured app id and turns its listener events
 * into ISocialCallback results. The constructor creates the SDK instance and one shared listener.
 * toAuthorize stores the caller's callback and starts login, and onActivityResult hands returned
 * data back to that same listener. release frees the SDK object and clears the listener and
 * callback, so later events reach no callback.
 */
package com.easy.auth.channel;

import android.app.Activity;
import android.content.Intent;

import com.easy.auth.base.EasyAuthorizer;
import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public final class QQAuthorizer extends EasyAuthorizer {

    private Tencent mTencent;
    private IUiListener mIUiListener;
    private ISocialCallback mCallBack;

    public QQAuthorizer(Activity activity, SocialConfig config) {
        super(activity, config);
        mTencent = Tencent.createInstance(config.appId, activity.getApplicationContext());
        // The listener reads mCallBack when an event arrives, so it reports to the callback from
        // the latest toAuthorize call. Cancel maps to failure code 102 with no detail, and errors
        // map to 101 with the UiError.
        mIUiListener = new IUiListener() {
            @Override
            public void onCancel() {
                if (mCallBack != null) {
                    mCallBack.onFail(102, null);
                }
            }

            @Override
            public void onComplete(Object response) {
                if (mCallBack != null) {
                    mCallBack.onSuccess(response);
                }
            }

            @Override
            public void onError(UiError e) {
                if (mCallBack != null) {
                    mCallBack.onFail(101, e);
                }
            }
        };
    }

    @Override
    public void toAuthorize(ISocialCallback callBack) {
        // Without an activity, or after release, the request is dropped, and the callback passed
        // here is neither stored nor called.
        if (mActivity == null || mTencent == null) {
            return;
        }
        // When a session is already valid, it is cleared first so that a fresh login runs and
        // reports to the callback.
        mCallBack = callBack;
        if (mTencent.isSessionValid()) {
            mTencent.logout(mActivity);
        }
        mTencent.login(mActivity, mConfig.scope, mIUiListener);
    }

    @Override
    public void release() {
        super.release();
        if (mTencent != null) {
            mTencent.releaseResource();
            mTencent = null;
        }
        mIUiListener = null;
        mCallBack = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login request code
        if (requestCode == 11101) {
            Tencent.handleResultData(data, mIUiListener);
        }
    }

    @Override
    public boolean isAppInstalled() {
        return mTencent.isQQInstalled(mActivity.getApplicationContext());
    }

}
