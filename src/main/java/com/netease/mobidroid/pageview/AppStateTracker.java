/*
 * Registers one lifecycle listener on the application and measures how long each activity stays
 * resumed. onActivityResumed stamps the time. onActivityPaused turns the gap into whole seconds
 * and sends it as a page view, unless there is no tracker, page tracking is off, or the activity's
 * class name is disabled. The other callbacks do nothing.
 */
package com.netease.mobidroid.pageview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.netease.mobidroid.DAConfig;
import com.netease.mobidroid.DATracker;

/**
 * Page views: the time each activity stays resumed is tracked as a "pv" event named after the
 * activity, while page tracking is on and the activity is not disabled.
 */
public class AppStateTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * One stamp is shared by all activities and overwritten on each resume, so a pause measures
     * from the latest resume.
     */
    private long resumeTime;

    private AppStateTracker() {
    }

    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AppStateTracker());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DATracker tracker = DATracker.getInstance();
        String page = activity.getClass().getName();
        if (tracker == null || !DAConfig.getInstance().isPageTrackEnabled()
                || tracker.getDisabledActivity().contains(page)) {
            return;
        }
        // Integer division truncates: 2999 ms gives 2 seconds, and anything under 1000 ms gives 0.
        int seconds = (int) ((System.currentTimeMillis() - resumeTime) / 1000);
        tracker.trackEvent("pv", page, seconds, 0, 0, null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
