/*
 * Stores reader UI flags and the status bar height in the app's default SharedPreferences. Both
 * boolean getters return true until a value has been saved. The status bar height is worked out on
 * the first call, by reflection or by a density-based fallback, and then saved as a string so that
 * later calls read the stored number.
 */
package com.cydanex.commonreader.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

public class PrefConfig {
    private static final String KEY_SHOW_TEXT_VALUE = "show_text_value";
    private static final String KEY_SHOW_CONTROLS_VALUE = "show_controls_value";
    private static final String KEY_STATUS_BAR_HEIGHT = "status_bar_height";

    public static void setLastShowTextExtraValue(Context context, boolean value) {
        setBooleanValue(context, KEY_SHOW_TEXT_VALUE, value);
    }

    public static boolean getLastShowText(Context context) {
        return getBooleanValue(context, KEY_SHOW_TEXT_VALUE, true);
    }

    public static void setLastShowAllControlsExtraValue(Context context, boolean value) {
        setBooleanValue(context, KEY_SHOW_CONTROLS_VALUE, value);
    }

    public static boolean getLastShowAllControls(Context context) {
        return getBooleanValue(context, KEY_SHOW_CONTROLS_VALUE, true);
    }

    public static int getStatusBarHeight(Context context) {
        String statusBarHeight = getValue(context, KEY_STATUS_BAR_HEIGHT);
        // -1 means the height is not known yet.
        int result  = -1;

        // getValue returns "" for a missing key, so a first call leaves result at -1 and goes into
        // the lookup below.
        if (statusBarHeight != null && statusBarHeight.length() > 0)
            result = Integer.parseInt(statusBarHeight);

        if (result < 0) {
            try {
                // Reflection reads the id of the framework's internal status_bar_height dimension,
                // then resolves that id to pixels for this context's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                result = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                // Any exception in the reflection path falls back to 25dp rounded up. For example,
                // density 2.0 gives 50 px, and density 1.5 gives 37.5, which becomes 38.
                result = (int) Math.ceil((25 * context.getResources().getDisplayMetrics().density));

                // When Build.MODEL is exactly "M355", the fallback uses 24dp instead, so density
                // 2.0 gives 48 px.
                if (Build.MODEL.equals("M355")) {
                    result = (int) Math.ceil((24 * context.getResources().getDisplayMetrics().density));
                }
            }

            // Every non-negative result is saved, including 0. After that the stored string is
            // parsed and this block is skipped.
            setValue(context, KEY_STATUS_BAR_HEIGHT, "" + result);
        }

        return result;
    }

    /*****************************************
     * 内部方法
     *****************************************/
    protected static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        PreferenceUtils.apply(editor);
    }

    protected static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, defaultValue);
    }

    protected static void setValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        PreferenceUtils.apply(editor);
    }

    /**
     * A missing key gives "" rather than null; getStatusBarHeight treats that as "not saved yet".
     */
    protected static String getValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, "");
    }
}
