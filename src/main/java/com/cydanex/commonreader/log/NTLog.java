/*
 * Static logging helper that puts a fixed SDK prefix on every tag and sends each debug, error or
 * warning message to two independent sinks: Android's Log when sShowInConsole is true, and the
 * ILogHelp hook when one is set. A message can go to neither sink, to one, or to both.
 */
package com.cydanex.commonreader.log;

import android.util.Log;

import com.cydanex.commonreader.ILogHelp;

public class NTLog {
    private static String TAG_PREFIX = "[ReaderSDK1.1.0]";
    private static boolean sShowInConsole;
    private static ILogHelp sLogHelp;

    public static void d(String tag, String message) {
        tag = createTag(tag);
        if (sShowInConsole)
            Log.d(tag, message);
        if (sLogHelp != null)
            sLogHelp.d(tag, message);
    }

    public static void e(String tag, String message) {
        tag = createTag(tag);
        if (sShowInConsole)
            Log.e(tag, message);
        if (sLogHelp != null)
            sLogHelp.e(tag, message);
    }

    public static void w(String tag, String message) {
        tag = createTag(tag);
        if (sShowInConsole)
            Log.w(tag, message);
        if (sLogHelp != null)
            sLogHelp.w(tag, message);
    }

    /**
     * A null tag gives just the prefix. Otherwise the tag is appended directly with no separator,
     * so the tag "Reader" becomes the prefix immediately followed by "Reader".
     */
    private static String createTag(String tag) {
        String str;
        if (tag == null)
            str = TAG_PREFIX;
        else
            str = TAG_PREFIX + tag;
        return str;
    }

}
