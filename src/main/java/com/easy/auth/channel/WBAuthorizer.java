/*
 * Runs OAuth login through the Weibo SDK's SsoHandler and forwards the outcome to an
 * ISocialCallback. The constructor installs the SDK with an AuthInfo built from the config's app
 * id, redirect URL and scope, then creates the handler for the activity. Each toAuthorize call
 * passes a new listener that captures its own callback, so no callback is kept in a field.
 * onActivityResult passes the activity's results to the handler. release only drops the handler,
 * after which toAuthorize and onActivityResult do nothing.
 */
package com.easy.auth.channel;

import android.app.Activity;
import android.content.Intent;

import com.easy.auth.base.EasyAuthorizer;
import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public final class WBAuthorizer extends EasyAuthorizer {

    private SsoHandler mSsoHandler;

    public WBAuthorizer(Activity activity, SocialConfig config) {
        super(activity, config);
        WbSdk.install(activity.getApplicationContext(), new AuthInfo(
                activity.getApplicationContext(), config.appId, config.redirectUrl, config.scope));
        mSsoHandler = new SsoHandler(activity);
    }

    @Override
    public void toAuthorize(final ISocialCallback callBack) {
        if (mSsoHandler == null) {
            return;
        }
        try {
            // If checkInit throws, the SDK is installed again with the same settings the
            // constructor used before authorizing.
            WbSdk.checkInit();
        } catch (Exception e) {
            WbSdk.install(mActivity.getApplicationContext(), new AuthInfo(
                    mActivity.getApplicationContext(), mConfig.appId, mConfig.redirectUrl, mConfig.scope));
        }
        // Success passes the Oauth2AccessToken itself. Cancel reports code 102 with no detail, and
        // failure reports 101 with the SDK's error message.
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                if (callBack != null) {
                    callBack.onSuccess(oauth2AccessToken);
                }
            }

            @Override
            public void cancel() {
                if (callBack != null) {
                    callBack.onFail(102, null);
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                if (callBack != null) {
                    callBack.onFail(101, wbConnectErrorMessage);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        super.release();
        mSsoHandler = null;
    }

    @Override
    public boolean isAppInstalled() {
        return WbSdk.isWbInstall(mActivity.getApplicationContext());
    }

}
