/*
 * Stand-in for the Weibo SDK's WbSdk (com.sina.weibo.sdk): keeps the app's AuthInfo; the Weibo
 * app it would talk to is stood in for by SsoHandler and WbShareHandler.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        if (authInfo == null) {
            throw new IllegalArgumentException("authInfo must not be null");
        }
        sAuthInfo = authInfo;
    }

    public static void checkInit() {
        if (sAuthInfo == null) {
            throw new RuntimeException("please init sdk before use it. WbSdk.install()");
        }
    }

    /**
     * Always true here; the Weibo SDK checks for an installed Weibo app.
     */
    public static boolean isWbInstall(Context context) {
        return true;
    }
}
