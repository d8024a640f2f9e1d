/*
 * Logs messages at error level under the Skin tag while the static debug flag is true.
 */
package com.galtavia.reader.framework.skin.utils;

import android.util.Log;

public class L {
    private static boolean debug = true;

    public static void e(String log) {
        if (debug) {
            Log.e("Skin", log);
        }
    }
}
