package com.galtavia.reader.framework.util;

import android.net.Uri;
import android.util.Log;

import com.netease.LDNetDiagnoseService.LDNetDiagnose;

/**
 * Runs a network diagnosis of the content server's host (the one of the server setting
 * HttpClientFactory.SERVER_PROPERTY when it is set) and logs the result; a call while one is running is ignored.
 */
public class LDNetDiagnoseUtil {

    private static final String TAG = "LDNetDiagnose";
    private static final String DOMAIN = "api.reader.example";

    public static void start() {
        // Only one diagnosis runs at a time. A second start is dropped, not queued.
        if (LDNetDiagnose.getInstance().isDiagnosing()) {
            return;
        }
        String server = System.getProperty("galtavia.server");
        // An unset or empty property falls back to DOMAIN. Otherwise only the host part of the
        // server URL is diagnosed.
        String domain = server == null || server.isEmpty() ? DOMAIN : Uri.parse(server).getHost();
        LDNetDiagnose.getInstance().startDiagnose(domain, new LDNetDiagnose.Listener() {
            @Override
            public void onDiagnoseFinished(String log) {
                // The report goes to logcat only, not into the NTLog file.
                Log.i(TAG, log);
            }
        });
    }
}
