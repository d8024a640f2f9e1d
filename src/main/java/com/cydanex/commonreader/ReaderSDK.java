/*
 * Stores the application context globally for the engine; BookPageView also sets it if it is still
 * unset.
 */
package com.cydanex.commonreader;

import android.content.Context;

import com.cydanex.commonreader.book.util.ContextUtil;

/**
 * 阅读引擎的入口, 在Application中初始化
 */
public class ReaderSDK {
    public static void init(Context context) {
        ContextUtil.setContext(context.getApplicationContext());
    }
}
