/*
 * Holds one floating overlay window, configured through a chained Builder. with() takes the
 * application context, the setters only store values, and build() replaces the static instance,
 * calling show() at once when autoShow is set. show() checks the overlay permission first. Without
 * it, the listener hears onHide and nothing is added. With it, the view is added to the window
 * manager on the first call only, and onShow follows on every permitted call. Of the Builder's
 * fields, show() reads only the view, the size, the position and the listener.
 */
package com.netease.mobidroid.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * One floating window over the app, built once with {@link #with}; show() adds it when the overlay
 * permission is there and tells the listener either way.
 */
public class FloatWindowManager {

    /**
     * Only Builder.build sets this, so it is null until then. Each build replaces it without
     * removing a view that the earlier instance added.
     */
    private static FloatWindowManager sInstance;

    private final Builder builder;
    /**
     * Keeps the same view from being added to the window manager twice, which the window manager
     * does not allow.
     */
    private boolean shown;

    private FloatWindowManager(Builder builder) {
        this.builder = builder;
    }

    public static FloatWindowManager getInstance() {
        return sInstance;
    }

    public static Builder with(Context context) {
        // The application context outlives any single activity, so the window is not tied to the
        // caller's lifetime.
        return new Builder(context.getApplicationContext());
    }

    public void show() {
        if (!OverlayPermission.hasOverlayPermission(builder.context)) {
            if (builder.listener != null) {
                builder.listener.onHide();
            }
            return;
        }
        if (!shown) {
            WindowManager wm = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = builder.context.getResources().getDisplayMetrics();
            // TYPE_APPLICATION_OVERLAY is required from Android 8 on, and older versions use
            // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the app's windows underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(builder.width, builder.height,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // x and y are fractions of the screen width (type 0) or height (type 1).
            params.x = (int) (builder.xRatio * (builder.xType == 0 ? metrics.widthPixels : metrics.heightPixels));
            // On a 1080x1920 screen, setY(1, 0.5f) gives y = 0.5 * 1920 = 960, while setY(0, 0.5f)
            // gives 0.5 * 1080 = 540.
            params.y = (int) (builder.yRatio * (builder.yType == 0 ? metrics.widthPixels : metrics.heightPixels));
            wm.addView(builder.view, params);
            shown = true;
        }
        if (builder.listener != null) {
            // Reached on every permitted call, including calls that find the window already shown.
            builder.listener.onShow();
        }
    }

    public static class Builder {

        private final Context context;
        private View view;
        private int width;
        private int height;
        private int xType;
        private float xRatio;
        private int yType;
        private float yRatio;
        private int moveType;
        private int slideLeftMargin;
        private int slideRightMargin;
        private long moveDuration;
        private TimeInterpolator moveInterpolator;
        private boolean showInFilter;
        private Class<?>[] filterActivities;
        private boolean desktopShow;
        private boolean autoShow;
        private FloatWindowListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * In show(), screenType 0 makes the ratio a fraction of the screen width, and any other
         * value makes it a fraction of the height.
         */
        public Builder setX(int screenType, float ratio) {
            this.xType = screenType;
            this.xRatio = ratio;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            this.yType = screenType;
            this.yRatio = ratio;
            return this;
        }

        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.moveDuration = duration;
            this.moveInterpolator = interpolator;
            return this;
        }

        public Builder setFilter(boolean show, Class<?>... activities) {
            this.showInFilter = show;
            this.filterActivities = activities;
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public Builder setAutoShow(boolean autoShow) {
            this.autoShow = autoShow;
            return this;
        }

        public Builder setListener(FloatWindowListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            // Replaces any earlier instance; getInstance returns null until this runs.
            sInstance = new FloatWindowManager(this);
            if (autoShow) {
                sInstance.show();
            }
        }
    }
}
