/*
 * Wraps the Umeng PushAgent in two static calls. UMinit registers the device for push and logs the
 * resulting device token or error. userLogin adds the current user's id as an alias under a fixed
 * alias type. Both calls report only through the log and return nothing to the caller.
 */
package com.galtavia.reader.framework;

import android.content.Context;
import android.util.Log;

import com.galtavia.reader.framework.manager.AccountController;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * Umeng push: registers the device at start-up and binds the signed-in user as its alias.
 */
public final class UMPush {

    private static final String TAG = "UMPush";
    private static final String ALIAS_TYPE = "galtavia_user";

    public static void UMinit(Context context) {
        // Registration completes asynchronously; success and failure are only logged, never
        // returned.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                Log.d(TAG, "register fail: " + errorCode + ", " + errorDesc);
            }
        });
    }

    public static void userLogin(Context context) {
        // The user id is read from AccountController at call time, so call this after sign-in has
        // set it; the outcome is only logged.
        PushAgent.getInstance(context).addAlias(AccountController.getUserId(), ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d(TAG, "addAlias " + isSuccess + ": " + message);
            }
        });
    }
}
