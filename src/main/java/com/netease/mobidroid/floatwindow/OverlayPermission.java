package com.netease.mobidroid.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (always granted before Android 6).
 */
public class OverlayPermission {

    /**
     * Before Android 6 the permission comes with the install, so true is returned without asking.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
