/*
 * Single entry point for third-party login that holds at most one current authorizer and routes
 * callbacks to it. createAuth first releases any previous authorizer. It then checks by reflection
 * that the channel's SDK classes are present, and builds and keeps the matching authorizer.
 * Activity results go to whichever authorizer is current. The channel 1 result and config are
 * served only when the current one is a WXAuthorizer. release ends the cycle and also runs at the
 * start of every createAuth.
 */
package com.easy.auth;

import android.app.Activity;
import android.content.Intent;

import com.easy.auth.base.AuthConfig;
import com.easy.auth.base.IAuthorizer;
import com.easy.auth.channel.QQAuthorizer;
import com.easy.auth.channel.WBAuthorizer;
import com.easy.auth.channel.WXAuthorizer;

public class EasyAuth {

    /**
     * Shared by all methods; replaced on each createAuth and cleared by release.
     */
    private IAuthorizer mCurAuthorizer;

    private EasyAuth() {

    }

    /**
     * The holder class loads on the first call, so the instance is created lazily and exactly
     * once, with JVM class initialization making that creation thread-safe.
     */
    public static EasyAuth getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Creates the authorizer for the given channel: 1 = WeChat, 2 = QQ, 3 = Weibo.
     */
    public IAuthorizer createAuth(Activity activity, AuthConfig authConfig, int channel) {
        // Runs before the channel is validated, so even a call that then throws leaves no
        // authorizer current.
        release();
        switch (channel) {
            case 1:
                try {
                    // Probes for the SDK class without using it, so a missing library surfaces
                    // here as an UnsupportedOperationException rather than as a class loading
                    // error inside the authorizer.
                    Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss weixin library");
                }
                mCurAuthorizer = new WXAuthorizer(activity, authConfig);
                break;
            case 2:
                try {
                    Class.forName("com.tencent.tauth.Tencent");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss tencent library");
                }
                mCurAuthorizer = new QQAuthorizer(activity, authConfig);
                break;
            case 3:
                try {
                    Class.forName("com.sina.weibo.sdk.WbSdk");
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException("miss WbSdk library");
                }
                mCurAuthorizer = new WBAuthorizer(activity, authConfig);
                break;
            default:
                throw new UnsupportedOperationException("Unsupport channel :" + channel);
        }
        return mCurAuthorizer;
    }

    /**
     * A result that arrives while another channel, or none, is current is dropped without any
     * callback.
     */
    public void handleWXResult(Object resp) {
        if (mCurAuthorizer != null && mCurAuthorizer instanceof WXAuthorizer) {
            ((WXAuthorizer) mCurAuthorizer).handleResult(resp);
        }
    }

    /**
     * Returns null unless the current authorizer is a WXAuthorizer.
     */
    public AuthConfig getWXConfig() {
        if (mCurAuthorizer != null && mCurAuthorizer instanceof WXAuthorizer) {
            return mCurAuthorizer.getAuthConfig();
        }
        return null;
    }

    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (mCurAuthorizer != null) {
            mCurAuthorizer.onActivityResult(reqCode, resultCode, data);
        }
    }

    /**
     * After the first call the field is null, so repeated calls do nothing.
     */
    public void release() {
        if (mCurAuthorizer != null) {
            mCurAuthorizer.release();
            mCurAuthorizer = null;
        }
    }

    private static class InstanceHolder {
        private static final EasyAuth instance = new EasyAuth();
    }

}
