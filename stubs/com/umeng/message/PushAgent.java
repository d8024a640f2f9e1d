/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message); the push service can't be had here.
 * register hands out a device token kept in the app's preferences (the same on every start), and
 * addAlias binds the user's alias to it; both answer on the main thread. No message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        // one agent per application: a host that starts the app again (tests) gets a new one
        if (sInstance == null || sInstance.appContext != context.getApplicationContext()) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void register(final IUmengRegisterCallback callback) {
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void addAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        final boolean ok = !TextUtils.isEmpty(alias) && !TextUtils.isEmpty(type)
                && prefs.getString("device_token", null) != null;
        if (ok) {
            prefs.edit().putString("alias_" + type, alias).apply();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(ok, ok ? "alias set" : "alias not set: not registered or empty alias");
            }
        });
    }
}
