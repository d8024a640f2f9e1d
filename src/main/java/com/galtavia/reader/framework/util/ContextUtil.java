/*
 * Stores the application context in the reader engine's ContextUtil and reads it from there, so
 * both share one context; init must run first.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;

/**
 * 应用的 Context; 与阅读引擎共用 com.cydanex.commonreader.book.util.ContextUtil 中保存的那一个
 */
public class ContextUtil {

    public static void init(Context context) {
        com.cydanex.commonreader.book.util.ContextUtil.setContext(context.getApplicationContext());
    }

    public static Context getContext() {
        return com.cydanex.commonreader.book.util.ContextUtil.getContext();
    }
}
