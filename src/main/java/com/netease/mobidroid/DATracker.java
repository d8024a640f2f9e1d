/*
 * Acts as the public entry point of the tracking SDK and is created once per process by
 * enableTracker. The constructor attaches a SessionHandler to a shared background HandlerThread
 * and posts the first message. Almost every public call then becomes a numbered message on that
 * handler, so the work runs in posting order off the caller's thread. On API 14 and above,
 * activity lifecycle callbacks post resume and close messages and foreground and background
 * transitions. A separate A/B test path validates a deep-link Intent, stores a socket URL in
 * DAConfig and starts a ViewCrawler; reaching the background tears that crawler down again.
 */
package com.netease.mobidroid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Toast;

import com.netease.mobidroid.abtest.ExperimentFloatView;
import com.netease.mobidroid.abtest.ExperimentVarListActivity;
import com.netease.mobidroid.editor.ViewCrawler;
import com.netease.mobidroid.editor.ViewCrawlerController;
import com.netease.mobidroid.floatwindow.FloatWindowManager;
import com.netease.mobidroid.floatwindow.FloatWindowListener;
import com.netease.mobidroid.log.Logger;
import com.netease.mobidroid.pageview.AppStateTracker;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DATracker {

    /**
     * Created and started when the class loads. Every tracker instance posts its messages to this
     * thread's looper through SessionHandler.
     */
    private static final HandlerThread trackerThread = makeHandlerThread(
            SessionHandler.class.getSimpleName());

    /**
     * The field is volatile so the double-checked read in enableTracker sees a fully built
     * instance.
     */
    private static volatile DATracker instance;

    private static final String LOG_TAG = "DA.DATracker";
    private static final String LOG_THREAD_EXCEPTION = "DA.ThreadException";
    private static final String LOG_EXPERIMENT = "DA.Experiment";

    private ViewCrawlerController vTrack;

    private @Nullable People people;

    private Context context = null;
    private Handler handler;

    /**
     * getDisabledActivity returns this set itself, so changes made by callers affect the tracker
     * directly.
     */
    private final HashSet<String> disabledActivities = new HashSet<>();

    /**
     * The thread is started before it is returned because HandlerThread.getLooper returns null for
     * a thread that has not been started.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static HandlerThread makeHandlerThread(String name) {
        final HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    private DAClient client;
    private String appKey;
    private DiskCache abTestStore;

    /**
     * There are two early returns. A null context leaves every field unset. An empty appkey stores
     * the context but leaves handler and people null. In both cases no lifecycle callbacks are
     * registered, public methods that check handler do nothing, and getPeople returns null.
     */
    private DATracker(Context context, String appkey, String channel, String version,
                      boolean sendOnWifi, boolean o2oMode, DAClient client) {

        if (context == null) {
            return;
        }
        this.context = context;
        if (appkey == null || appkey.length() == 0) {
            return;
        }
        // The A/B test store is a file named mobidroid.abtest in the app's cache directory. The
        // same DiskCache object is handed to the SessionHandler.
        String filePath = context.getCacheDir() + File.separator + "mobidroid.abtest";
        abTestStore = new DiskCache(filePath);
        this.client = client;
        this.appKey = appkey;
        handler = new SessionHandler(context, appkey, channel, version, trackerThread.getLooper(),
                sendOnWifi, o2oMode, client, abTestStore);
        // Message 0 is posted before anything else can reach the handler, so it is processed first
        // on the tracker thread.
        handler.sendMessage(handler.obtainMessage(0));
        // Lifecycle callbacks exist only from API 14. On older versions resume, close and the
        // foreground and background messages are sent only when callers invoke them directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application) context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            AppStateTracker.init(context);
        }
        // people is assigned after handler, so a PeopleImpl exists only when handler is non-null.
        people = new PeopleImpl();
    }

    public static DATracker enableTracker(Context context, String appkey, String channel,
                                          String version) {
        // Uses a DefaultDAClient, and through the next overload sendOnWifi = true and o2oMode =
        // false.
        return enableTracker(context, appkey, channel, version, new DefaultDAClient());
    }

    public static DATracker enableTracker(Context context, String appkey, String channel,
                                          String version, DAClient client) {
        return enableTracker(context, appkey, channel, version, true, false, client);
    }

    /**
     * Only the first call with a non-null context creates the instance. Later calls return it
     * unchanged and ignore their arguments, including a different appkey. A null context before
     * creation returns null. The static synchronized modifier and the inner block both lock
     * DATracker.class, so the inner lock simply re-enters the same monitor.
     */
    public static synchronized DATracker enableTracker(Context context, String appkey,
                                                       String channel, String version,
                                                       boolean sendOnWifi, boolean o2oMode,
                                                       DAClient client) {
        if (instance == null) {
            synchronized (DATracker.class) {
                if (instance == null && context != null) {
                    // Storing the application context keeps the singleton from holding a reference
                    // to an Activity.
                    context = context.getApplicationContext();
                    instance = new DATracker(context, appkey, channel, version, sendOnWifi, o2oMode, client);
                }
            }
        }
        return instance;
    }

    /**
     * Measures the time since startTime plus a banked total, eventAccumulatedDuration, which must
     * be in milliseconds. occurTime is fixed at construction. The setters let a caller restart the
     * running segment while keeping the total built up so far.
     */
    public static class EventTimer {

        private final TimeUnit timeUnit;
        private long occurTime;
        private long startTime;
        private long eventAccumulatedDuration;

        EventTimer(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            this.occurTime = System.currentTimeMillis();
            this.startTime = System.currentTimeMillis();
            this.eventAccumulatedDuration = 0;
        }

        /**
         * The sum is converted from milliseconds into timeUnit by truncation. For example, a start
         * 1000 ms ago plus 500 ms accumulated gives 1500 ms, which becomes 1 in SECONDS. A
         * negative sum, such as after the clock moves backwards, returns 0.
         */
        long getDuration() {
            final long currentDuration =
                    timeUnit.convert(System.currentTimeMillis() - startTime + eventAccumulatedDuration,
                            TimeUnit.MILLISECONDS);
            return currentDuration < 0 ? 0 : currentDuration;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public long getOccurTime() {
            return occurTime;
        }

        public long getEventAccumulatedDuration() {
            return eventAccumulatedDuration;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEventAccumulatedDuration(long eventAccumulatedDuration) {
            this.eventAccumulatedDuration = eventAccumulatedDuration;
        }

        @Override
        public String toString() {
            // Builds a "EventTimer":{...} key-and-object fragment without enclosing braces. The
            // TimeUnit is printed as its bare enum name.
            return "\"EventTimer\":{\"timeUnit\":" + timeUnit +
                    ", \"occurTime\":" + occurTime +
                    ", \"startTime\":" + startTime +
                    ", \"eventAccumulatedDuration\":" + eventAccumulatedDuration +
                    "}";
        }
    }

    /**
     * Posts message 39 with the id as given. There is no check for null or an empty value.
     */
    public void setCustomId(String customId) {
        if (null == handler) {
            return;
        }
        handler.obtainMessage(39, customId).sendToTarget();
    }

    public interface OnScreenShotGrantListener {
        void onGrant();
    }

    @Deprecated
    public void enableCampaign() {
        Logger.debug(LOG_TAG, "Enable mobile campaign feature");
        if (null == handler) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(8));
    }

    /**
     * Returns null until enableTracker has created an instance; in that case it only logs a debug
     * line.
     */
    public static synchronized DATracker getInstance() {
        if (instance == null) {
            Logger.debug(LOG_TAG, "DATracker is not enabled, please call enableTracker first");
        }
        return instance;
    }

    /**
     * Must run on the main thread; any other thread logs an error and the call is dropped.
     * ActivityLifecycleTracker calls this from onActivityResumed, which runs on the main thread.
     */
    public void resume() {
        if (!isMainThread()) {
            Logger.error(LOG_THREAD_EXCEPTION, "resume cannot be called outside main thread.");
            return;
        }
        if (null == handler) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(5));
    }

    /**
     * Same main-thread rule as resume. ActivityLifecycleTracker calls this from onActivityPaused.
     */
    public void close() {
        if (!isMainThread()) {
            Logger.error(LOG_THREAD_EXCEPTION, "close cannot be called outside main thread.");
            return;
        }
        if (null == handler) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(2));
    }

    /**
     * Label and category are sent as empty strings, and the event is not marked as a timer event.
     */
    public void trackEvent(String eventType, String eventId, int duration, double value, double amount, Map<String, String> attributes) {
        sendEventMessage(eventType, eventId, duration, value, amount, "", "", attributes, false);
    }

    @Deprecated
    public void trackEvent(String eventId, String label, String category, Map<String, String> attributes) {
        trackEvent(eventId, 0, label, category, attributes);

    }

    /**
     * Forwards with type "e" and with value and amount both 0.0.
     */
    @Deprecated
    public void trackEvent(String eventId, int duration, String label, String category, Map<String, String> attributes) {
        trackEventWithType(eventId, duration, 0.0, 0.0, label, category, attributes, false);

    }

    private void trackEventWithType(String eventId, int duration, double value, double amount, String label, String category,
                                    Map<String, String> attributes, boolean timerEvent) {
        sendEventMessage("e", eventId, duration, value, amount, label, category, attributes, timerEvent);
    }

    /**
     * The event id is checked first, and a missing id is logged. The handler check after it fails
     * silently. A negative duration is clamped, so -5 becomes 0, before the TrackEvent is posted
     * as message 4.
     */
    private void sendEventMessage(String eventType, String eventId, int duration, double value, double amount, String label, String category,
                                  Map<String, String> attributes, boolean timerEvent) {
        if (null == eventId || eventId.length() == 0) {
            Logger.debug(LOG_TAG, "Invalid event id");
            return;
        }
        if (null == handler) {
            return;
        }
        duration = duration < 0 ? 0 : duration;
        final TrackEvent evt = new TrackEvent(eventType, eventId, duration, value, amount, label, category, attributes, timerEvent);
        handler.sendMessage(handler.obtainMessage(4, evt));
    }

    /**
     * 立即上传数据到服务器
     */
    public void upload() {
        // Posts message 3 and returns at once; the upload itself happens later on the tracker
        // thread.
        if (null == handler) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(3));
    }

    /**
     * Posts message 10 with the name as given, which may be null.
     */
    public void loginUser(final String loginName) {
        if (null == handler) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(10, loginName));
    }

    // People API
    public interface People {
        void set(Map<String, String> kvExes);
    }

    public @Nullable People getPeople() {
        return people;
    }

    private class PeopleImpl implements People {

        @Override
        public void set(Map<String, String> properties) {
            // A null map is ignored. The handler is not checked here because a PeopleImpl is only
            // created after handler has been assigned.
            if (!sanitizeProperties(properties)) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(28, properties));
        }
    }

    /**
     * Removes a null key from the properties.
     *
     * @return false if there are no properties, true otherwise.
     */
    private boolean sanitizeProperties(Map<String, String> properties) {
        // Modifies the caller's map in place. An empty map still returns true and is posted.
        if (properties == null) {
            return false;
        }
        if (properties.containsKey(null)) {
            properties.remove(null);
        }
        return true;
    }

    public HashSet<String> getDisabledActivity() {
        return disabledActivities;
    }

    /**
     * Compares thread ids with the main looper's thread.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId()
                == Thread.currentThread().getId();
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts started activities minus stopped ones. When the count goes from 0 to 1, message
         * 20 is posted; when it returns to 0, message 21 is posted and VTrack is released. Because
         * the next activity starts before the previous one stops, switching screens keeps the
         * count above 0. For example: A starts (1, foreground), B starts (2), A stops (1), B stops
         * (0, background).
         */
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            close();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++startedActivityCount;
            if (startedActivityCount == 1) {
                handler.sendMessage(handler.obtainMessage(20));
                Logger.debug(LOG_TAG, "The app comes to the foreground");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            --startedActivityCount;
            if (startedActivityCount == 0) {
                handler.sendMessage(handler.obtainMessage(21));
                Logger.debug(LOG_TAG, "The app enters into the background");
                releaseVTrack();
            }
        }
    }


    /**
     * Changes the process-wide DAConfig setting and returns this so calls can be chained.
     */
    public DATracker enablePageTrack(boolean enable) {
        DAConfig.getInstance().setPageTrackEnabled(enable);
        return this;
    }

    /**
     * 设置日志是否显示，方便 debug
     *
     * @param enabled true 打印sdk日志，false 不打印sdk日志；
     */
    @Deprecated
    public DATracker setDebugMode(boolean enabled) {
        DAConfig.getInstance().setLogEnabled(enabled);
        return this;
    }

    public DATracker enableLog(boolean enabled) {
        DAConfig.getInstance().setLogEnabled(enabled);
        return this;
    }

    /**
     * Requires API 21 or newer. The Intent's data URI must have host "hubble." followed by appKey,
     * the query parameter type equal to "abtest", and a non-empty token. For example,
     * hubble.KEY?type=abtest&token=t1 yields abTestSocketUrl + "/t1". Any other shape is logged
     * and ignored.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void startAbExperient(@Nullable Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.error(LOG_EXPERIMENT, "Please use Android 5.0 or newer devices!");
            return;
        }
        if (intent == null) {
            Logger.error(LOG_EXPERIMENT, "Cannot start ab test via experiment; because intent is empty.");
            return;
        }
        final Uri data = intent.getData();
        if (data != null) {
            final String scheme = data.getHost();
            final String type = data.getQueryParameter("type");
            final String host = "hubble." + appKey;
            final String token = data.getQueryParameter("token");
            if ("abtest".equals(type) && host.equals(scheme) && !TextUtils.isEmpty(token)) {
                startAbTestFromUrl(ServerUrls.abTestSocketUrl + "/" + token);
            } else {
                Logger.error(LOG_EXPERIMENT, "Cannot start ab test via experiment, because data is invalidate");
            }
        } else {
            Logger.error(LOG_EXPERIMENT, "Cannot start ab test via experiment, because intent data is empty.");
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ViewCrawlerController getVTrack() {
        return vTrack;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Context getContext() {
        return context;
    }

    /**
     * The call is refused unless DAConfig reports the A/B test as started. A URL is accepted only
     * while none is stored. releaseVTrack clears the stored URL, so a new link works after the app
     * has been in the background.
     */
    private void startAbTestFromUrl(String url) {
        if (!DAConfig.getInstance().isAbTestStarted()) {
            Logger.error(LOG_EXPERIMENT,
                    "Cannot start ab test via experiment, please call enableAbExperiment first!");
            return;
        }
        if (TextUtils.isEmpty(DAConfig.getInstance().getVTrackServerUrl())) {
            DAConfig.getInstance().setVTrackServerUrl(url);
            initVTrack();
        } else {
            Logger.error(LOG_EXPERIMENT,
                    "VTrackServerUrl has been set already, please restart the app via scanning the QR online.");
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void releaseVTrack() {
        if (null != vTrack) {
            vTrack.disconnect();
            DAConfig.getInstance().setVTrackServerUrl(null);
            vTrack = null;
        }
    }

    /**
     * Reuses an existing crawler if there is one. It sets the current URL from DAConfig each time
     * before calling start. Below API 21 it only logs.
     */
    private void initVTrack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null == vTrack) {
                vTrack = new ViewCrawler(context, appKey);
            }
            vTrack.setServerUrl(DAConfig.getInstance().getVTrackServerUrl());
            vTrack.start();
        } else {
            Logger.info(DATracker.class.getName(),
                    "VTrack is not supported on this Android OS Version. Please use 21 or above version devices.");
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void showFloatActionButton() {
        showFloatButton();
        FloatWindowManager.getInstance().show();
    }

    private void showFloatButton() {
        if (FloatWindowManager.getInstance() == null) {
            // Converts 59 dp to pixels using the system display density. For example, a density of
            // 2.0 gives 118 px, used for both width and height.
            int tempWidth = (int) (59 * Resources.getSystem().getDisplayMetrics().density);
            FloatWindowManager.with(context)
                    .setView(new ExperimentFloatView(context))
                    .setWidth(tempWidth).setHeight(tempWidth).setX(0, 0.1f).setY(1, 0.8f)
                    .setMoveType(3, 100, 100)
                    .setMoveStyle(500, new BounceInterpolator()).setFilter(false, ExperimentVarListActivity.class)
                    .setDesktopShow(true).setAutoShow(false)
                    .setListener(new FloatWindowListener() {
                        // Showing the float window launches screen sharing with the stored
                        // application context.
                        @Override
                        public void onShow() {
                            DAScreenSharer.launch(context);
                        }

                        // The toast tells the user to grant the floating-window permission in
                        // settings or to reinstall the app.
                        @Override
                        public void onHide() {
                            Toast.makeText(context, "请到设置里面授权应用悬浮权限," +
                                    "或者卸载重装应用!", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .build();
        }
    }

    /**
     * An immutable pair holding two final references of any types.
     */
    static final class Pair2<F, S> {
        public final F first;
        public final S second;

        public Pair2(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

}
