/*
 * Wraps analytics setup and event tracking in static methods over EventStatisManager. initDAStatic
 * first runs init, which registers the analytics services with the app version, channel and device
 * id. It then opens statistics and sets the device id as the custom id. openStatic then turns on
 * activity duration tracking, logs in the current account and opens campaign tracking. The
 * version, channel and device id come from AndroidUtil and are cached in static fields shared by
 * all calls.
 */
package com.galtavia.reader.framework.statis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.eventstatis.EventStatisManager;
import com.netease.eventstatis.LabelProxy;
import com.netease.eventstatis.UserType;
import com.netease.mobidroid.DATracker;
import com.umeng.analytics.MobclickAgent;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.util.AndroidUtil;

import java.util.Map;

import org.json.JSONException;

public class StatisUtil {

    /**
     * These caches are filled lazily by the private getters below and are kept for the life of the
     * process.
     */
    private static String APP_VERSION;
    private static String CHANNEL;
    private static String DEVICE_ID;


    /**
     * Supplies the event label from the bookId attribute, or an empty string when the attributes
     * are null or carry no bookId.
     */
    private static LabelProxy mProxy = new LabelProxy() {
        @Override
        public String getLabel(Map<String, String> attributes) {
            String label = "";
            if (attributes != null) {
                if (null != attributes.get("bookId")) {
                    return attributes.get("bookId").toString();
                }
            }
            return label;
        }
    };


    public static void initDAStatic(Context context) {
        init(context);
        EventStatisManager.openStatis(context);
        EventStatisManager.enableLog(false);
        DATracker.getInstance().enablePageTrack(false);
        // Reuses the cached device id, so the custom id matches the one passed to registration in
        // init.
        EventStatisManager.setCustomId(StatisUtil.getDeviceID(context));
    }

    /**
     * pageltime is passed straight to activity duration tracking, and login reads the current
     * account from AccountController at this point.
     */
    public static void openStatic(Activity activity, boolean pageltime) {
        EventStatisManager.openActivityDurationTrack(pageltime);
        login(activity);
        EventStatisManager.openCampaign();
    }

    /**
     * Every registration takes its version, channel and device id from the caching getters, so
     * once those values are cached, repeated calls don't query AndroidUtil again; the exception is
     * an empty device id, which is fetched again.
     */
    public static void init(Context context) {

        String deviceId = StatisUtil.getDeviceID(context);

        EventStatisManager.registerDAWithAppKey("YOUR_DA_APP_KEY", StatisUtil.getAppVersion(context),
                StatisUtil.getChannelID(context), deviceId);
        EventStatisManager.setSDaDebug(false);
        EventStatisManager.setLabelProxy(mProxy);
        // A JSONException from this registration is printed and swallowed, so the action server
        // and UM registrations below still run.
        try {
            EventStatisManager.registerSTWithAppKey(context, "YOUR_ST_APP_ID", "YOUR_ST_APP_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventStatisManager.registerActionServerWithAppId(context, "YOUR_ACTION_APP_ID", "YOUR_ACTION_APP_KEY", deviceId,
                StatisUtil.getChannelID(context), false);
        //友盟数据统计
        EventStatisManager.registerUMWithAppKey(context, "YOUR_UMENG_APP_KEY", StatisUtil.getChannelID(context),
                MobclickAgent.EScenarioType.E_UM_NORMAL, false, false);
    }

    public static void resumeStatic(Context context) {
        EventStatisManager.resumeStatis(context);
    }

    /**
     * Uploads pending statistics before closing. Any exception from either call is printed and not
     * rethrown, so the calling shutdown code carries on.
     */
    public static void closeStatic(Context context) {
        try {
            EventStatisManager.uploadStatis();
            EventStatisManager.closeStatis(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void resumePageStatis(String pageName) {
        EventStatisManager.resumePageStatis(pageName);

    }

    public static void closePageStatis(String pageName) {
        EventStatisManager.closePageStatis(pageName);
    }


    /**
     * Every event is routed to traceNewPoint with the fixed stId 7.
     */
    public static void traceNewPointBoth(String key, String... params) {
        traceNewPoint(key, 7, params);
    }

    public static void traceNewPoint(String key, int stId, String... params) {
        EventStatisManager.trackWithPointNo(key, stId, params);
    }

    /**
     * Both trackEvent overloads end in traceNewPointBoth; the one-argument form sends an empty
     * params array.
     */
    public static void trackEvent(String eventKey, String... params) {
        traceNewPointBoth(eventKey, params);
    }

    public static void trackEvent(String eventKey) {
        traceNewPointBoth(eventKey);
    }

    /**
     * The user id and the account type both come from AccountController, and the type is mapped
     * through getUserType.
     */
    public static void login(Context context) {
        EventStatisManager.loginUser(AccountController.getUserId(), getUserType(AccountController.getCurrentAccount().getType()));
    }

    /**
     * Maps ANONYM, SINA, QQ and WECHAT to their UserType, and any other account type gives
     * UNKONWN. A null type throws NullPointerException at the switch.
     */
    public static UserType getUserType(Account.Type type) {
        UserType userType;
        switch (type) {
            case ANONYM:
                userType = UserType.ANONYMOUS;
                break;
            case SINA:
                userType = UserType.WB;
                break;
            case QQ:
                userType = UserType.QQ;
                break;
            case WECHAT:
                userType = UserType.WECHAT;
                break;
            default:
                userType = UserType.UNKONWN;
                break;
        }
        return userType;
    }

    /**
     * Fetched only while the cache is null. A null or empty version name is replaced by 1.0.0 and
     * cached, so for example an empty name from AndroidUtil yields 1.0.0 on every later call.
     */
    private static String getAppVersion(Context context) {
        if (StatisUtil.APP_VERSION == null) {
            StatisUtil.APP_VERSION = AndroidUtil.getVersionName(context);
        }
        if (TextUtils.isEmpty(APP_VERSION)) {
            StatisUtil.APP_VERSION = "1.0.0";
        }
        return StatisUtil.APP_VERSION;
    }

    /**
     * After the first call the cache is never null: a null or empty channel is stored as an empty
     * string, so AndroidUtil is not asked again.
     */
    private static String getChannelID(Context context) {
        if (StatisUtil.CHANNEL == null) {
            StatisUtil.CHANNEL = AndroidUtil.getChannelID(context);
        }
        if (TextUtils.isEmpty(StatisUtil.CHANNEL)) {
            StatisUtil.CHANNEL = "";
        }
        return StatisUtil.CHANNEL;
    }

    /**
     * Unlike the other getters, this one asks AndroidUtil again on every call while the cached id
     * is null or empty, and it returns whatever that lookup gives, which may be null or empty.
     */
    private static String getDeviceID(Context context) {
        if (TextUtils.isEmpty(StatisUtil.DEVICE_ID)) {
            StatisUtil.DEVICE_ID = AndroidUtil.getDeviceID(context);
        }
        return StatisUtil.DEVICE_ID;
    }
}
