package com.galtavia.reader.framework.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in the foreground, or none between screens; held weakly so a finished
 * activity is not kept.
 */
public class CustomActivityManager {

    private static final CustomActivityManager sInstance = new CustomActivityManager();

    private WeakReference<Activity> mTopActivity;

    private CustomActivityManager() {
    }

    public static CustomActivityManager getInstance() {
        return sInstance;
    }

    public void setTopActivity(Activity activity) {
        // Null clears the record; otherwise only a weak reference is kept, so the activity can
        // still be collected after it finishes.
        mTopActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
