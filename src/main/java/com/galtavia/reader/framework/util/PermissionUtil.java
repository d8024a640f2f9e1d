/*
 * Offers one static method that takes an activity and a settings service; its body performs no
 * work.
 */
package com.galtavia.reader.framework.util;

import android.app.Activity;

import com.ok.permission.control.SettingService;

public class PermissionUtil {
    public static void handlePermissionAlwaysDenied(Activity context, SettingService service) {
    }
}
