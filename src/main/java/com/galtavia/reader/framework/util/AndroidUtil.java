/*
 * Static helpers for devices, screens, networks and system bars, with no state besides the device
 * id stored in the private preferences file device_info. The vendor and hidden-API helpers work by
 * reflection. When the class, field or method is missing, they return false or null instead of
 * throwing, so callers can try them on any device.
 */
package com.galtavia.reader.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 设备、屏幕、网络与系统栏相关的工具方法
 */
public class AndroidUtil {

    private static final String PREF_DEVICE = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";

    public static boolean isValid(List<?> list) {
        // Null and empty lists both give false.
        return list != null && !list.isEmpty();
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Looks up the framework dimen by name. getIdentifier returns 0 when it is not found, and the
     * method then returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }

    /**
     * 设备号: ANDROID_ID, 取不到时生成一个并保存, 之后一直使用它
     */
    public static synchronized String getDeviceID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        // A stored id always wins, so ANDROID_ID is read at most once per install of the
        // preferences. The fallback is a UUID without dashes, 32 hex characters. synchronized,
        // plus apply updating the in-memory preferences at once, stops two first callers from
        // storing different random ids.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static Context getActivityContext(Context context) {
        Context ctx = context;
        // Unwraps nested ContextWrappers until an Activity appears. If none is found, the original
        // context comes back, so callers cannot assume an Activity.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return context;
    }

    /**
     * 渠道号, 来自 manifest 中的 UMENG_CHANNEL
     */
    public static String getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key give an empty string. toString also covers values
            // that Android parsed as numbers from the manifest.
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null)
                    return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e("AndroidUtil", "getChannelID: " + e.getMessage());
        }
        return "";
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }

    /**
     * 首次安装的版本(安装后没有升级过)
     */
    public static boolean isNewInstallVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A fresh install has equal first-install and last-update times. Any later update changes
        // lastUpdateTime, so this is false from then on.
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            NTLog.e("AndroidUtil", "getPackageInfo: " + e.getMessage());
            return null;
        }
    }

    public static void fullScreenImmersive(View view) {
        if (view == null)
            return;
        // The layout flags keep content laid out as if the bars were shown, so it does not jump
        // when they hide. IMMERSIVE_STICKY lets the bars reappear briefly after a swipe.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    /**
     * 虚拟导航栏高度: 屏幕真实高度与可用高度之差
     */
    public static int getNavigationBarHeight(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        // Compares heights only: a real height of 2340 with a usable height of 2214 gives 126. A
        // bar on the side of the screen gives 0, and the max stops a negative result.
        return Math.max(0, realSize.y - size.y);
    }

    /**
     * 系统设置中隐藏了虚拟导航栏(全面屏手势)
     */
    public static boolean isNavigationBarHideEnabled(Context context) {
        // A device without this global setting reads the default 0 and reports the bar as not
        // hidden.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height comes first, so a portrait 1080-wide screen gives "1920x1080".
        return dm.heightPixels + "x" + dm.widthPixels;
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void openSoftInput(EditText editText) {
        // Focus is requested first because the input method attaches to the focused view.
        // SHOW_IMPLICIT only asks, and the system may decline.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 网络类型: WIFI, 2G, 3G, 4G, 无网络时为 NONE
     */
    public static String getMobileType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected())
            return "NONE";
        // WIFI is checked before the subtype. Any other connection goes to the switch, and every
        // subtype not listed, including unknown or newer ones, reports 3G.
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "WIFI";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    public static boolean hasStorage() {
        // Only a writable mount counts. Read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isLowDPI(Context context) {
        // DENSITY_HIGH is 240 dpi, so hdpi and every lower density count as low.
        return context.getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * 魅族 MX 系列
     */
    public static boolean isMxPhone() {
        // The model is upper-cased before the prefix test, so "mx4" matches as well as "MX4".
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                && Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("MX");
    }

    /**
     * MIUI 9 及以上(状态栏字色改用系统方法)
     */
    public static boolean isNewMIUI() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        // Expects a value such as "V9" or "V10": "V10" parses to 10 and passes. A null from
        // reflection, a missing V, or a value like "V9.5" that fails parseInt all give false.
        if (TextUtils.isEmpty(name) || !name.startsWith("V"))
            return false;
        try {
            return Integer.parseInt(name.substring(1)) >= 9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // Reflection on the hidden SystemProperties class. Any failure gives null.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Uses local time and compares year and day of year, so 23:59 yesterday and 00:01 today
        // are different days.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * MIUI 的状态栏深色字, 非 MIUI 返回 false
     */
    public static boolean setStatusBarLightModeForMIUI(Window window, boolean dark) {
        if (window == null)
            return false;
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // A static field, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as the second argument in both cases; the first is the flag when
            // dark and 0 otherwise. Missing classes or methods end in the catch and return false.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flyme 的状态栏深色字, 非 Flyme 返回 false
     */
    public static boolean setStatusBarLightModeForFlyme(Window window, boolean dark) {
        if (window == null)
            return false;
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the dark-icon bit changes; all other bits of the vendor field are kept.
            // setAttributes is needed for the edited copy to take effect.
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置阅读页的系统栏: 全屏时隐藏状态栏和导航栏; 非夜间模式用深色状态栏字.
     * 返回系统栏是否有变化
     */
    public static boolean setSystemUI(Activity activity, boolean isFullScreen, boolean isNight) {
        View decorView = activity.getWindow().getDecorView();
        int old = decorView.getSystemUiVisibility();
        // Flags are rebuilt from scratch, so any flag set elsewhere on the decor view is dropped.
        // Full screen in day mode on API 23 and later gives STABLE | FULLSCREEN | HIDE_NAVIGATION
        // | IMMERSIVE_STICKY | LIGHT_STATUS_BAR.
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (isFullScreen) {
            ui |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // LIGHT_STATUS_BAR exists only from API 23. Below that, and in night mode, the status bar
        // icons stay light.
        if (!isNight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(ui);
        // Compares the whole flag set, so a change in any bit, including one this method always
        // clears, counts as a change.
        return old != ui;
    }
}
