/*
 * Stand-in for QiYu customer service's Unicorn (com.qiyukf.unicorn.api); the support service
 * can't be had here. It keeps the options and the user the app hands it; no agent ever answers,
 * so the unread count stays 0 and unread listeners are told nothing.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {

    private static String sAppKey;
    private static YSFOptions sOptions;
    private static YSFUserInfo sUserInfo;
    private static boolean sNotificationOn = true;
    private static final CopyOnWriteArrayList<UnreadCountChangeListener> sListeners = new CopyOnWriteArrayList<>();

    /**
     * Context and image loader are ignored here; the QiYu SDK uses them to set up its chat.
     */
    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sAppKey = appKey;
        sOptions = options;
        return appKey != null;
    }

    public static void toggleNotification(boolean on) {
        sNotificationOn = on;
    }

    public static boolean updateOptions(YSFOptions options) {
        if (sAppKey == null) {
            return false;
        }
        sOptions = options;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        if (sAppKey == null) {
            return false;
        }
        sUserInfo = userInfo;
        return true;
    }

    /** The user the app handed over last (null after logout), for tests. */
    public static YSFUserInfo userInfo() {
        return sUserInfo;
    }

    public static void logout() {
        sUserInfo = null;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            sListeners.addIfAbsent(listener);
        } else {
            sListeners.remove(listener);
        }
    }
}
