/*
 * Holds the SDK's process-wide settings in one lazily created instance that the tracker and other
 * components read and update. The constructor builds a TLS socket factory once, at first use. The
 * remaining state is plain fields: feature switches, a server URL for the view-tracking
 * connection, remote config JSON, and upload and config-refresh timing values in milliseconds.
 * DATracker reads isAbTestStarted and the VTrack server URL from here, and it writes that URL
 * while starting and releasing a view-tracking session.
 */
package com.netease.mobidroid;

import com.netease.mobidroid.log.Logger;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class DAConfig {

    private boolean vTrackEnabled;
    private boolean abTestEnabled;
    private String vTrackServerUrl;

    private JSONObject configJson;
    private JSONArray eventConfigArray;

    /**
     * Timeout in milliseconds: 15 * 1000 = 15000 ms.
     */
    private long requestTimeout = 15 * 1000L;
    private int maxBatchSize = 100;
    private boolean vTrackFlag = false;
    private boolean abTestFlag = false;
    private static boolean logEnabled = false;
    private boolean pageTrackEnabled = true;
    private boolean screenShotEnabled = false;

    /**
     * Both intervals are in milliseconds: 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    private long uploadInterval = 60 * 60 * 1000L;
    private long configRefreshInterval = 60 * 60 * 1000L;
    private long lastUploadTime = 0L;
    private long lastConfigTime = 0L;

    private boolean abTestReady;

    /**
     * SSLContext.init(null, null, null) uses the platform's default key managers, trust managers
     * and random source. If no TLS provider is available, the GeneralSecurityException is logged,
     * the factory stays null, and getSslSocketFactory returns null for the life of the process.
     * Callers must handle that null.
     */
    private DAConfig() {
        SSLContext sslContext;
        SSLSocketFactory factory = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            factory = sslContext.getSocketFactory();
        } catch (final GeneralSecurityException e) {
            Logger.info("DAConfig.Conf",
                    "System has no SSL support. Built-in events editor will not be available",
                    e);
        }
        sslSocketFactory = factory;
    }

    /**
     * The instance is built when SingletonHolder is first initialised. Class initialisation runs
     * once, so concurrent first calls all receive the same object without explicit locking.
     */
    public static DAConfig getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * This field is public, so it can be read or replaced directly as well as through
     * setScreenShotGrantListener and getScreenShotGrantListener.
     */
    public DATracker.OnScreenShotGrantListener screenShotListener;
    private SSLSocketFactory sslSocketFactory;

    private String appKey;

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public long getRequestTimeout() {
        return requestTimeout;
    }

    public int getMaxBatchSize() {
        return maxBatchSize;
    }

    public synchronized void setPageTrackEnabled(boolean enablePageTrack) {
        pageTrackEnabled = enablePageTrack;
    }

    public boolean isPageTrackEnabled() {
        return pageTrackEnabled;
    }

    public boolean isVTrackEnabled() {
        return vTrackFlag;
    }

    public boolean isAbTestEnabled() {
        return abTestFlag;
    }

    public synchronized void setLogEnabled(boolean enableLog) {
        Logger.setEnabled(enableLog);
    }

    public boolean isScreenShotReady() {
        return vTrackEnabled;
    }

    public boolean isAbTestReady() {
        return abTestEnabled;
    }

    /**
     * Writes the field that isAbTestReady reads. It does not touch the abTestReady field, which
     * isAbTestStarted reads.
     */
    public void setAbTestReady(boolean abTestEnabled) {
        this.abTestEnabled = abTestEnabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isAbTestStarted() {
        return abTestReady;
    }

    /**
     * DATracker sets this when a view-tracking session starts and sets it to null in
     * releaseVTrack. startAbTestFromUrl accepts a new URL only while this value is empty.
     */
    public void setVTrackServerUrl(String vTrackServerUrl) {
        this.vTrackServerUrl = vTrackServerUrl;
    }

    public String getVTrackServerUrl() {
        return vTrackServerUrl;
    }

    public void setScreenShotGrantListener(DATracker.OnScreenShotGrantListener listener) {
        screenShotListener = listener;
    }

    public DATracker.OnScreenShotGrantListener getScreenShotGrantListener() {
        return screenShotListener;
    }

    public boolean isScreenShotEnabled() {
        return screenShotEnabled;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public void setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
    }

    public void setEventConfigArray(JSONArray eventConfigArray) {
        this.eventConfigArray = eventConfigArray;
    }

    public JSONArray getEventConfigArray() {
        return eventConfigArray;
    }

    public synchronized void setScreenShotEnabled(boolean enableScreenShot) {
        screenShotEnabled = enableScreenShot;
    }

    public long getUploadInterval() {
        return uploadInterval;
    }

    public synchronized void setUploadInterval(long uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public long getConfigRefreshInterval() {
        return configRefreshInterval;
    }

    public synchronized void setConfigRefreshInterval(long configRefreshInterval) {
        this.configRefreshInterval = configRefreshInterval;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public synchronized void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public long getLastConfigTime() {
        return lastConfigTime;
    }

    public synchronized void setLastConfigTime(long lastConfigTime) {
        this.lastConfigTime = lastConfigTime;
    }

    /**
     * The nested holder class delays creating the DAConfig until getInstance first touches it.
     */
    private static class SingletonHolder {
        private static final DAConfig instance = new DAConfig();
    }
}
