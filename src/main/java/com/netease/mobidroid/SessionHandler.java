/*
 * Handles each message one at a time on the thread of the given looper. Message 0 must come first
 * because it opens the EventStore that every other case except 2 and 39 uses. Session state lives
 * in memory: sessionNum and sessionStart stamp each stored event, while lastClose decides whether
 * the next resume opens a new session. Each event is stored as one JSON line; an upload first
 * turns the waiting events into a batch under a new head line and then sends all batches not yet
 * accepted.
 */
package com.netease.mobidroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.mobidroid.log.Logger;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the tracker's work on its own thread, in the order DATracker posts it: events are kept in
 * the EventStore and uploaded in batches to ServerUrls.trackUrl. Messages: 0 start, 2 close (page
 * left), 3 upload now, 4 event, 5 resume (page shown), 8 campaign, 10 login user, 20 app to the
 * foreground, 21 app to the background, 28 user properties, 39 custom id.
 * <p>
 * An upload sends one head line (app, device and user) followed by the events, one JSON object a
 * line. It happens on request, when the app goes to the background, when maxBatchSize events are
 * waiting, when uploadInterval has passed since the last one, and for every event while on Wi-Fi
 * when sendOnWifi is set. Only a 200 answer deletes what was sent.
 */
class SessionHandler extends Handler {

    private static final String LOG_TAG = "DA.SessionHandler";

    /**
     * A page shown within this time after the last one closed continues the same session.
     */
    private static final long SESSION_TIMEOUT = 30 * 1000L;

    private final Context context;
    private final String appKey;
    private final String channel;
    private final String version;
    private final boolean sendOnWifi;
    private final DAClient client;
    /**
     * Null until message 0 is handled; a message needing it earlier throws NullPointerException,
     * which the JSONException catch does not cover.
     */
    private EventStore store;
    /**
     * Null until message 39 sets it.
     */
    private String customId;
    /**
     * 0 means no session yet in this process, so the first resume always opens one.
     */
    private long sessionNum;
    private long sessionStart;
    /**
     * Starts at 0, so the gap check in onResume also passes on the first resume.
     */
    private long lastClose;

    SessionHandler(Context context, String appKey, String channel, String version, Looper looper,
                   boolean sendOnWifi, boolean o2oMode, DAClient client, DiskCache abTestStore) {
        super(looper);
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
        this.version = version;
        this.sendOnWifi = sendOnWifi;
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    store = EventStore.getInstance(context);
                    store.updateAppKey(appKey);
                    break;
                case 5:
                    onResume();
                    break;
                case 2:
                    // Only the close time is kept; no event is stored for it.
                    lastClose = System.currentTimeMillis();
                    break;
                case 4:
                    onEvent((TrackEvent) msg.obj);
                    break;
                case 3:
                    upload();
                    break;
                case 10:
                    store.updateUserId((String) msg.obj);
                    break;
                case 20:
                    addEvent("ie", "da_foreground", null);
                    break;
                case 21:
                    addEvent("ie", "da_background", null);
                    // Going to the background always calls upload, whatever the batch size or
                    // interval.
                    upload();
                    break;
                case 28:
                    @SuppressWarnings("unchecked")
                    Map<String, String> properties = (Map<String, String>) msg.obj;
                    addEvent("ie", "da_user_profile", properties);
                    break;
                case 39:
                    customId = (String) msg.obj;
                    break;
                default:
                    Logger.debug(LOG_TAG, "message " + msg.what + " is not used");
                    break;
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "event not stored: " + e.getMessage());
        }
    }

    private void onResume() throws JSONException {
        long now = System.currentTimeMillis();
        // Example: a page closed at t and shown again at t + 20 s stays in the same session; at t
        // + 45 s the gap exceeds 30 s and a new session number is taken.
        if (sessionNum == 0 || now - lastClose > SESSION_TIMEOUT) {
            sessionNum = store.incrementSessionNum();
            sessionStart = now;
            store.updateLastSessionStart(now);
            // Stored after sessionNum and sessionStart change, so the start event carries the new
            // session.
            addEvent("ie", "da_session_start", null);
        }
    }

    private void onEvent(TrackEvent evt) throws JSONException {
        JSONObject json = newEvent(evt.eventType, evt.eventId, evt.time);
        // org.json's put with a null value removes the key, so a null label or category is left
        // out of the line.
        json.put("costTime", evt.duration);
        json.put("eventValue", evt.value);
        json.put("amount", evt.amount);
        json.put("label", evt.label);
        json.put("category", evt.category);
        json.put("timerEvent", evt.timerEvent);
        if (evt.attributes != null) {
            json.put("attributes", new JSONObject(evt.attributes));
        }
        // The trailing newline keeps one event per line, ready to be joined into the upload body.
        store.insertEvent(json.toString() + "\n");
        DAConfig config = DAConfig.getInstance();
        boolean onWifi = sendOnWifi && "wifi".equals(DeviceInfo.getNetworkType(context));
        // Example: with maxBatchSize 50, storing the fiftieth unsent event uploads at once, even
        // off Wi-Fi and inside the interval.
        if (onWifi || store.getUnuploadedEventCount() >= config.getMaxBatchSize()
                || System.currentTimeMillis() - config.getLastUploadTime() >= config.getUploadInterval()) {
            upload();
        }
    }

    private void addEvent(String type, String eventId, Map<String, String> attributes) throws JSONException {
        // Stamped with the current time, unlike onEvent, which uses the time the TrackEvent was
        // created.
        JSONObject json = newEvent(type, eventId, System.currentTimeMillis());
        if (attributes != null) {
            json.put("attributes", new JSONObject(attributes));
        }
        store.insertEvent(json.toString() + "\n");
    }

    private JSONObject newEvent(String type, String eventId, long time) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("dataType", type);
        json.put("eventId", eventId);
        json.put("occurTime", time);
        // The session number goes under sessionUuid; before the first resume both it and
        // sessionStartTime are 0.
        json.put("sessionUuid", sessionNum);
        json.put("sessionStartTime", sessionStart);
        json.put("userId", store.getUserId());
        // While customId is null, put removes the key, so events carry no customId until message
        // 39.
        json.put("customId", customId);
        return json;
    }

    private void upload() throws JSONException {
        // With no unsent events no new head or batch is made, but earlier failed batches are still
        // sent below.
        if (store.getUnuploadedEventCount() > 0) {
            long uploadNum = store.incrementUploadNum();
            JSONObject head = new JSONObject();
            head.put("appKey", appKey);
            head.put("appVersion", version);
            head.put("appChannel", channel);
            head.put("deviceUdid", DeviceInfo.getUdid(context));
            head.put("deviceOs", DeviceInfo.getOsName());
            head.put("deviceOsVersion", DeviceInfo.getSystemVersion());
            head.put("deviceModel", DeviceInfo.getDeviceModel());
            head.put("network", DeviceInfo.getNetworkType(context));
            head.put("sdkVersion", DeviceInfo.getSdkVersion());
            head.put("uploadNum", uploadNum);
            head.put("uploadTime", System.currentTimeMillis());
            // The transaction is marked successful only when the head row is stored and the events
            // are linked to it; otherwise endTransaction closes it without that mark.
            store.beginTransaction();
            try {
                long metricsId = store.insertHeadMetrics(head.toString() + "\n", uploadNum);
                if (metricsId != -1 && store.linkEventsToMetrics(metricsId)) {
                    store.markTransactionSuccessful();
                }
            } finally {
                store.endTransaction();
            }
        }
        // Batches that failed before are sent again with the new one.
        String pending = store.getPendingMetricsJson();
        if (pending.isEmpty()) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        Pair<Integer, String> result = client.execute(ServerUrls.trackUrl, headers,
                pending.getBytes(Charset.forName("UTF-8")));
        Logger.debug(LOG_TAG, "upload status " + result.first + ": " + result.second);
        // result.first is a boxed Integer, so it is checked for null before comparing; any other
        // status, including -1 from a failed connection, keeps the batches for the next upload.
        if (result.first != null && result.first == 200) {
            store.clearUploadedMetrics();
            // The interval check in onEvent counts from this successful upload, not from failed
            // attempts.
            DAConfig.getInstance().setLastUploadTime(System.currentTimeMillis());
        }
    }
}
