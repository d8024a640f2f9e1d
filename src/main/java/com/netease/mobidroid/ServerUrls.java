/*
 * Builds fixed endpoint URLs once, at class initialisation, from a scheme suffix and a host: the
 * track, experiment and config endpoints over HTTP and the A/B test socket over WebSocket.
 */
package com.netease.mobidroid;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ServerUrls {
    /**
     * Both comparisons are between different fixed strings, so both are false and this returns
     * "s", giving https and wss.
     */
    private static String getScheme() {
        if ("Dev".equalsIgnoreCase("Prod")
                || "Qa".equalsIgnoreCase("Prod")) {
            return "";
        }
        return "s";
    }

    public static final String trackUrl = String.format("http%s://%s/debug/track",
            getScheme(), "analytics.example");
    public static final String experimentUrl = String.format("http%s://%s/cc/a_exp",
            getScheme(), "analytics.example");
    /**
     * The URL ends with "appKey=", so callers append the key directly.
     */
    public static final String configUrl = String.format("http%s://%s/cc/a_conf?appKey=",
            getScheme(), "analytics.example");
    public static final String abTestSocketUrl = String.format("ws%s://%s/debug/abtest_sdk",
            getScheme(), "analytics.example");

}
