/*
 * Stand-in for the GodLike (Dashen) share SDK's GLLogUtil (com.netease.godlikeshare).
 */
package com.netease.godlikeshare;

import android.util.Log;

public class GLLogUtil {

    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    static void d(String msg) {
        if (sDebug) {
            Log.d("GodLike", msg);
        }
    }
}
