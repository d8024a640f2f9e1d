/*
 * Routes SDK messages to Android's Log under tags the caller chooses. Verbose, debug, info and
 * warning output pass only while the shared switch is on. error ignores the switch and always
 * writes.
 */
package com.netease.mobidroid.log;

import android.util.Log;

/**
 * SDK log, off until setEnabled(true); errors are always written.
 */
public class Logger {

    /**
     * Volatile, so a switch flipped on one thread is seen by logging calls on others.
     */
    private static volatile boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void verbose(String tag, String msg) {
        if (sEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (sEnabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void warnException(String tag, String msg, Exception e) {
        if (sEnabled) {
            Log.w(tag, msg, e);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
