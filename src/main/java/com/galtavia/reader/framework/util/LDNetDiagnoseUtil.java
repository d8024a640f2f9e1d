package com.galtavia.reader.framework.util;

import android.util.Log;

import com.netease.LDNetDiagnoseService.LDNetDiagnose;

/**
 * Runs a network diagnosis of the content server's host and logs the result; a call while one is
 * running is ignored.
 */
public class LDNetDiagnoseUtil {

    private static final String TAG = "LDNetDiagnose";
    private static final String DOMAIN = "api.reader.example";

    public static void start() {
        if (LDNetDiagnose.getInstance().isDiagnosing()) {
            return;
        }
        LDNetDiagnose.getInstance().startDiagnose(DOMAIN, new LDNetDiagnose.Listener() {
            @Override
            public void onDiagnoseFinished(String log) {
                Log.i(TAG, log);
            }
        });
    }
}
