/*
 * Stand-in for QQ Connect SDK's Tencent (com.tencent.tauth) and the QQ app behind it, which no
 * machine here has. A sign-in or share request is answered the way QQ answers: a result Intent
 * handed to handleResultData, which calls the request's IUiListener on the main thread.
 * The user's answer is {@link #userAnswer}: ANSWER_OK by default (a sign-in gets a fresh openid and
 * access token), or what a test sets (ANSWER_CANCEL, ANSWER_ERROR).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

public class Tencent {

    public static final int ANSWER_OK = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;

    /** How the stand-in QQ app answers the next requests. */
    public static volatile int userAnswer = ANSWER_OK;

    private static final String KEY_ANSWER = "stand_in_qq_answer";
    private static final String KEY_RESPONSE = "stand_in_qq_response";

    private final String appId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    public boolean isQQInstalled(Context context) {
        // Always true here; the QQ Connect SDK checks for an installed QQ app.
        return true;
    }

    /**
     * The scope is ignored here; the QQ Connect SDK passes it to QQ for the sign-in.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        JSONObject response = new JSONObject();
        if (userAnswer == ANSWER_OK) {
            try {
                response.put("ret", 0);
                response.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                response.put("expires_in", 7776000);
            } catch (JSONException e) {
                // not thrown for these values
            }
        }
        answer(response, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject json = (JSONObject) o;
                accessToken = json.optString("access_token");
                expiresAt = System.currentTimeMillis() + json.optLong("expires_in") * 1000L;
                listener.onComplete(o);
            }

            @Override
            public void onError(UiError error) {
                listener.onError(error);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    /**
     * A picture share (req_type 5) needs a readable local image; a rich share needs a title and a
     * target URL.
     */
    private void share(Bundle params, IUiListener listener) {
        int reqType = params.getInt("req_type");
        boolean valid;
        if (reqType == 5) {
            String path = params.getString("imageLocalUrl");
            valid = path != null && new File(path).canRead();
        } else {
            valid = !TextUtils.isEmpty(params.getString("title"))
                    && !TextUtils.isEmpty(params.getString("targetUrl"));
        }
        if (!valid) {
            deliverLater(ANSWER_ERROR, null, listener);
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            // not thrown for this value
        }
        answer(response, listener);
    }

    private void answer(JSONObject response, IUiListener listener) {
        deliverLater(userAnswer, response, listener);
    }

    private static void deliverLater(int answer, JSONObject response, final IUiListener listener) {
        final Intent data = new Intent();
        data.putExtra(KEY_ANSWER, answer);
        if (response != null) {
            data.putExtra(KEY_RESPONSE, response.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleResultData(data, listener);
            }
        });
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null || !data.hasExtra(KEY_ANSWER)) {
            return false;
        }
        switch (data.getIntExtra(KEY_ANSWER, ANSWER_ERROR)) {
            case ANSWER_OK:
                try {
                    listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
                } catch (JSONException | NullPointerException e) {
                    listener.onError(new UiError(-4, "bad response", e.getMessage()));
                }
                break;
            case ANSWER_CANCEL:
                listener.onCancel();
                break;
            default:
                listener.onError(new UiError(-6, "request failed", null));
                break;
        }
        return true;
    }

    public void releaseResource() {
        accessToken = null;
    }
}
