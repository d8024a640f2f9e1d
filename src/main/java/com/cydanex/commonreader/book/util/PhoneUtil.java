/*
 * Reports multitouch support from the package manager; it returns false while the global context
 * has not been set.
 */
package com.cydanex.commonreader.book.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneUtil {
    /**
     * 设备是否支持多点触控
     */
    public static boolean isSupportMultiPointer() {
        Context context = ContextUtil.getContext();
        return context != null && context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }
}
