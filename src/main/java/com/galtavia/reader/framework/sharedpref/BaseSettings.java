/*
 * Keeps app-wide flags, cached server strings and counters in one private SharedPreferences file
 * named base_shared_prefer. Each public accessor pairs a private key constant with one of the
 * private typed setValue or get helpers, and every helper opens the file through getBase, so all
 * values share that one file. Writes go through apply, which updates memory at once and reaches
 * disk in the background. Some boolean markers are read by presence with contain, and others by
 * stored value with a false default. String reads fall back to an empty string when a key is
 * absent, and int and long reads fall back to zero.
 */
package com.galtavia.reader.framework.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSettings {

    /**
     * Returns the file that every helper reads and writes. Mode 0 equals Context.MODE_PRIVATE, so
     * only this app can open it, and the platform returns the same cached instance for the same
     * name.
     */
    public static SharedPreferences getBase(Context context){
        return context.getSharedPreferences("base_shared_prefer", 0);
    }

    /**
     * Writes through apply, so later reads in this process see the value at once while the disk
     * write happens in the background. A null value removes the key instead of storing null.
     */
    private static void setValue(Context context, String key, String value) {
        getBase(context).edit().putString(key, value).apply();
    }

    private static void setValue(Context context, String key, boolean value) {
        getBase(context).edit().putBoolean(key, value).apply();
    }

    private static void setValue(Context context, String key, int value) {
        getBase(context).edit().putInt(key, value).apply();
    }

    private static void setValue(Context context, String key, long value) {
        getBase(context).edit().putLong(key, value).apply();
    }

    /**
     * Reading a key with a type other than the one it was stored with makes SharedPreferences
     * throw ClassCastException, so each key must keep to one setValue overload and its matching
     * getter.
     */
    private static int getInt(Context context, String key, int defaultValue) {
        return getBase(context).getInt(key, defaultValue);
    }

    private static long getLong(Context context, String key, long defaultValue) {
        return getBase(context).getLong(key, defaultValue);
    }

    /**
     * Through this overload, an absent key reads as an empty string and never as null.
     */
    private static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    private static String getString(Context context, String key, String defaultValue) {
        return getBase(context).getString(key, defaultValue);
    }

    /**
     * Through this overload, an absent key reads as false.
     */
    private static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBase(context).getBoolean(key, defaultValue);
    }

    private static void removeValue(Context context, String key) {
        getBase(context).edit().remove(key).apply();
    }

    private static final String KEY_SECURITY_KEY = "key_security_key";
    /**
     * Holds an int: 1 while client initialization is running and 0 once it has finished.
     */
    private static final String KEY_CLIENT_INIT = "key_client_init";

    /**
     * Passing null removes the entry. After that, hasSecurityKey returns false and getSecurityKey
     * returns an empty string.
     */
    public static void setSecurityKey(Context context, String key) {
        setValue(context, KEY_SECURITY_KEY, key);
    }

    public static String getSecurityKey(Context context) {
        return getString(context, KEY_SECURITY_KEY, "");
    }

    public static void setClientInitStart(Context context) {
        setValue(context, KEY_CLIENT_INIT, 1);
    }

    public static void setClientInitFinish(Context context) {
        setValue(context, KEY_CLIENT_INIT, 0);
    }

    /**
     * Returns true when the stored int is 0 or the key is absent, so a fresh install reads as
     * finished. If the process ends after setClientInitStart and before setClientInitFinish, the
     * stored 1 makes this return false on the next run.
     */
    public static boolean getClientInitFinish(Context context) {
        int result = getInt(context, KEY_CLIENT_INIT, 0);
        return result == 0;
    }

    /**
     * Checks presence only, so an empty string stored through setSecurityKey still counts as
     * having a key.
     */
    public static boolean hasSecurityKey(Context context) {
        return getBase(context).contains(KEY_SECURITY_KEY);
    }

    public static void removeSecurityKey(Context context) {
        removeValue(context, KEY_SECURITY_KEY);
    }

    private static final String KEY_HAS_OPENED = "key_has_opened";

    // marks the app as having been opened
    public static void setHasOpened(Context context) {
        setValue(context, KEY_HAS_OPENED, true);
    }

    // whether the app has been opened before
    public static boolean hasOpened(Context context) {
        // Presence alone decides the answer and the stored true is never read, so once set this
        // stays true until the entry is removed; hasGuided and hasRead follow the same rule.
        return contain(context, KEY_HAS_OPENED);
    }


    private static final String KEY_HAS_GUIDED = "key_has_guided";

    // marks the guide page as shown
    public static void setHasGuided(Context context) {
        setValue(context, KEY_HAS_GUIDED, true);
    }

    // has the guide page been shown
    public static boolean hasGuided(Context context) {
        return contain(context, KEY_HAS_GUIDED);
    }

    private static final String KEY_HAS_READ = "key_has_read";

    public static void setHasRead(Context context) {
        setValue(context, KEY_HAS_READ, true);
    }

    public static boolean hasRead(Context context) {
        return contain(context, KEY_HAS_READ);
    }

    /**
     * The prefix is joined with a book id so each book gets its own key; for example, bookId "123"
     * gives key_config_auto_pay_123, and a null id is concatenated as the text null.
     */
    private static final String KEY_CONFIG_AUTO_PAY = "key_config_auto_pay_";

    public static void setConfigAutoPay(Context context, String bookId) {
        setValue(context, KEY_CONFIG_AUTO_PAY + bookId, true);
    }

    public static boolean hasConfigAutoPay(Context context, String bookId) {
        return contain(context, KEY_CONFIG_AUTO_PAY + bookId);
    }

    /**
     * Tests whether the key exists in the file, whatever its type or value.
     */
    public static boolean contain(Context context, String key) {
        return getBase(context).contains(key);
    }

    private static final String KEY_NOS_BASE_URL = "key_nos_base_url";

    public static void setNosBaseUrl(Context context, String value) {
        setValue(context, KEY_NOS_BASE_URL, value);
    }

    /**
     * Returns an empty string until a base URL has been stored; the other string getters below
     * behave the same way.
     */
    public static String getNosBaseUrl(Context context) {
        return getString(context, KEY_NOS_BASE_URL);
    }

    private static final String KEY_SEARCH_WORD = "key_search_word";

    public static void setSearchWord(Context context, String value) {
        setValue(context, KEY_SEARCH_WORD, value);
    }

    public static String getSearchWord(Context context) {
        return getString(context, KEY_SEARCH_WORD);
    }

    private static final String KEY_UPDATE_INFO = "key_update_info";

    public static void setUpdateInfo(Context context, String value) {
        setValue(context, KEY_UPDATE_INFO, value);
    }

    public static String getUpdateInfo(Context context) {
        return getString(context, KEY_UPDATE_INFO);
    }

    private static final String KEY_RECHARGE_DATA = "key_recharge_data";

    public static void setRechargeData(Context context, String value) {
        setValue(context, KEY_RECHARGE_DATA, value);
    }

    public static String getRechargeData(Context context) {
        return getString(context, KEY_RECHARGE_DATA);
    }

    private static final String KEY_WX_CONFIG = "key_wx_config";

    public static void setWXConfig(Context context, String value) {
        setValue(context, KEY_WX_CONFIG, value);
    }

    public static String getWXConfig(Context context) {
        return getString(context, KEY_WX_CONFIG);
    }

    private static final String KEY_WB_CONFIG = "key_wb_config";

    public static void setWBConfig(Context context, String value) {
        setValue(context, KEY_WB_CONFIG, value);
    }

    public static String getWBConfig(Context context) {
        return getString(context, KEY_WB_CONFIG);
    }

    private static final String KEY_QQ_CONFIG = "key_qq_config";

    public static void setQQConfig(Context context, String value) {
        setValue(context, KEY_QQ_CONFIG, value);
    }

    public static String getQQConfig(Context context) {
        return getString(context, KEY_QQ_CONFIG);
    }

    private static final String KEY_ROLE_THROUGH_INFO = "key_role_through_info";

    public static void setRoleThroughInfo(Context context, String value) {
        setValue(context, KEY_ROLE_THROUGH_INFO, value);
    }

    public static String getRoleThroughInfo(Context context) {
        return getString(context, KEY_ROLE_THROUGH_INFO);
    }

    private static final String KEY_ROLE_THROUGH_SURNAME = "key_role_through_surname";

    public static void setRoleThroughSurname(Context context, String value) {
        setValue(context, KEY_ROLE_THROUGH_SURNAME, value);
    }

    public static String getRoleThroughSurname(Context context) {
        return getString(context, KEY_ROLE_THROUGH_SURNAME);
    }


    /**
     * The key text, not the constant name, identifies the saved value, so renaming the constant is
     * harmless but changing the string loses values already saved on devices.
     */
    private static final String KEY_ROLE_TROUGH_NAME = "key_role_trough_name";

    public static void setRoleTroughName(Context context, String value) {
        setValue(context, KEY_ROLE_TROUGH_NAME, value);
    }

    public static String getRoleTroughName(Context context) {
        return getString(context, KEY_ROLE_TROUGH_NAME);
    }

    private static final String KEY_ROLE_COUPON_DATA = "key_role_coupon_data";

    public static void setRoleCouponData(Context context, String value) {
        setValue(context, KEY_ROLE_COUPON_DATA, value);
    }

    public static String getRoleCouponData(Context context) {
        return getString(context, KEY_ROLE_COUPON_DATA);
    }

    private static final String KEY_ROLE_TROUGH_STEP = "key_role_trough_step";

    public static void setThroughRoleStep(Context context, int step) {
        setValue(context, KEY_ROLE_TROUGH_STEP, step);
    }

    /**
     * Reads 0 until a step has been stored.
     */
    public static int getThroughRoleStep(Context context) {
        return getInt(context, KEY_ROLE_TROUGH_STEP, 0);
    }

    private static final String KEY_ROLE_THROUGH_SHOW = "key_role_through_show";

    public static void setRoleThroughShow(Context context, boolean value) {
        setValue(context, KEY_ROLE_THROUGH_SHOW, value);
    }

    /**
     * Like the notify dialog and shelf tip readers below, this reads the stored value and returns
     * false until one has been written.
     */
    public static boolean getRoleThroughShow(Context context) {
        return getBoolean(context, KEY_ROLE_THROUGH_SHOW);
    }

    private static final String KEY_ROLE_GUIDE_GIF = "key_role_guide_gif";

    public static String getRoleGifUrl(Context context) {
        return getString(context, KEY_ROLE_GUIDE_GIF);
    }

    public static void setRoleGifUrl(Context context, String value) {
        setValue(context, KEY_ROLE_GUIDE_GIF, value);
    }

    private static final String KEY_NOTIFY_SHOW_DIALOG = "key_notify_show_dialog";

    public static void setNotifyDialogShow(Context context, boolean value) {
        setValue(context, KEY_NOTIFY_SHOW_DIALOG, value);
    }

    public static boolean getNotifyDialogShow(Context context) {
        return getBoolean(context, KEY_NOTIFY_SHOW_DIALOG);
    }

    private static final String KEY_SHELF_TIP_SHOW = "key_shelf_tip_show";

    public static void setShelfTipShow(Context context, boolean value) {
        setValue(context, KEY_SHELF_TIP_SHOW, value);
    }

    public static boolean getShelfTipShow(Context context) {
        return getBoolean(context, KEY_SHELF_TIP_SHOW);
    }

    private static final String KEY_FEEDBACK_MSG_COUNT = "key_feedback_msg_count";

    /**
     * Reads 0 when no count has been stored.
     */
    public static int getFeedbackMsgCount(Context context) {
        return getInt(context, KEY_FEEDBACK_MSG_COUNT, 0);
    }

    public static void setFeedbackMsgCount(Context context, int value) {
        setValue(context, KEY_FEEDBACK_MSG_COUNT, value);
    }

    private static final String KEY_ROLE_TAGS_FIRST_WELFARE = "key_role_tag_first_welfare";

    public static String getRoleTagFirstWelfare(Context context) {
        return getString(context, KEY_ROLE_TAGS_FIRST_WELFARE);
    }

    public static void setRoleTagFirstWelfare(Context context, String value) {
        setValue(context, KEY_ROLE_TAGS_FIRST_WELFARE, value);
    }

    private static final String KEY_TIME_HOME_SHOW_FREE = "key_time_home_show_free";

    /**
     * Reads 0 when no value has been stored; the long is returned exactly as saved, with no
     * conversion.
     */
    public static long getShowHomeFreeTime(Context context) {
        return getLong(context, KEY_TIME_HOME_SHOW_FREE, 0);
    }

    public static void setShowHomeFreeTime(Context context, long value) {
        setValue(context, KEY_TIME_HOME_SHOW_FREE, value);
    }

    private static final String KEY_7_FISH_SERVICE_IMG = "key_7_fish_service_img";

    public static String get7FishServiceImg(Context context) {
        return getString(context, KEY_7_FISH_SERVICE_IMG);
    }

    public static void set7FishServiceImg(Context context, String value) {
        setValue(context, KEY_7_FISH_SERVICE_IMG, value);
    }

    private static final String KEY_FLOW_TIP_SHOW = "key_flow_tip_show";

    /**
     * Always stores true, but unlike hasOpened the reader checks the stored value, which defaults
     * to false.
     */
    public static void setFlowTipShow(Context context) {
        setValue(context, KEY_FLOW_TIP_SHOW, true);
    }

    public static boolean getFlowTipShow(Context context) {
        return getBoolean(context, KEY_FLOW_TIP_SHOW);
    }
}
