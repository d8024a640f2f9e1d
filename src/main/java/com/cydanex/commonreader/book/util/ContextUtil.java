/*
 * A static holder for one Context. getContext returns null until setContext has been called.
 */
package com.cydanex.commonreader.book.util;

import android.content.Context;

public class ContextUtil {
    private static String[] sLibrarySearchPaths;

    private static Context mContext;

    public static void setContext(Context context){
        mContext=context;
    }

    public static Context getContext(){
        return mContext;
    }
}
