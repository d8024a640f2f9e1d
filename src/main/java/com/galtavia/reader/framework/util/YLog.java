/*
 * Forwards log calls to NTLog under the caller's tag or the default "Galtavia" tag. Warnings and
 * errors always pass through, but debug output is dropped unless the three-argument d is called
 * with print set to true.
 */
package com.galtavia.reader.framework.util;

/**
 * Every overload that takes no tag logs under the tag "Galtavia".
 */
public class YLog {
    public static void d(String log) {
        d("Galtavia", log);
    }

    public static void d(String tag, String msg) {
        // Sets print to false, so one- and two-argument d calls never reach NTLog.
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean print) {
        if (print) {
            NTLog.d(tag, msg);
        }
    }

    public static void w(String log) {
        w("Galtavia", log);
    }

    public static void w(String tag, String msg) {
        NTLog.w(tag,msg);
    }

    public static void e(String log) {
        e("Galtavia", log);
    }

    public static void e(String tag, String msg) {
        NTLog.e(tag, msg);
    }

    /**
     * The body is empty, so info messages are dropped.
     */
    public static void i(String tag, String msg) {
    }
}
