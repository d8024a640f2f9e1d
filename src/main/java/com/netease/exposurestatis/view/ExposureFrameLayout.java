/*
 * FrameLayout that tells its listener about an exposure once it has stayed visible for
 * mExposureDuration milliseconds. Visibility comes either from window visibility changes or from
 * checkVisibleSatisfied, which asks the detector, when one is set, for a 1/0/-1 code. Becoming
 * visible posts a delayed ExposureRunnable, and leaving cancels it. needExposure is true from the
 * moment a report is scheduled until it fires or the view is hidden. While it is true, a report
 * that is still waiting can be rescheduled with a new position.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.Exposuror;
import com.netease.exposurestatis.detector.ExposureDetector;
import com.netease.exposurestatis.detector.ExposureInfo;

public class ExposureFrameLayout extends FrameLayout implements Exposuror {
    protected boolean isExposureVisible;
    protected int mPosition;
    /**
     * Delay in milliseconds between becoming visible and the listener call, 500 by default.
     */
    protected int mExposureDuration = 500;
    private ExposureDetector mDetector;
    private ExposureListener mExposureListener;
    private boolean needExposure = false;
    private ExposureRunnable mExposureRunnable = new ExposureRunnable();
    private boolean mManulCompute;

    public ExposureFrameLayout(Context context) {
        this(context, null);
    }

    public ExposureFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs one check after the first global layout, when the bounds are known. It then
        // unregisters itself so later layouts do not check again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                checkVisibleSatisfied();
            }
        });
    }

    public void setExposureDuration(int duration) {
        mExposureDuration = duration;
    }

    public void setManulCompute(boolean manulCompute) {
        mManulCompute = manulCompute;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window visibility is ignored in manual mode. It is also ignored when a detector is set
        // and the window became visible, because only the detector can judge on-screen bounds. A
        // hidden window with a detector still falls through and stops the exposure.
        if (mManulCompute || needManualCompute(visibility)){
            return;
        }
        setExposureVisible(visibility == View.VISIBLE);
    }

    protected boolean needManualCompute(int visibility){
        if (mDetector == null || visibility != VISIBLE){
            return false;
        }
        return true;
    }

    @Override
    public void setExposureDetector(ExposureDetector detector) {
        mDetector = detector;
    }

    public ExposureDetector getDetector() {
        return mDetector;
    }

    @Override
    public void setExposureListener(ExposureListener listener) {
        mExposureListener = listener;
    }

    @Override
    public void setExposureVisible(boolean visible) {
        // Acts on a change of state, or on a repeated true while a report is still waiting.
        // Example: a report is waiting for position 3, checkVisibleSatisfied stores 4 and calls
        // this with true, so the timer restarts and will report 4.
        if (isExposureVisible != visible || (visible && needExposure)) {
            isExposureVisible = visible;
            if (isExposureVisible) {
                onStartExposure();
            } else {
                onStopExposure();
            }
        }
        // Hiding always clears the waiting flag, even when the state was already false.
        if (!visible) {
            needExposure = false;
        }
    }

    protected void onStartExposure() {
        needExposure = true;
        // The position is copied into the runnable now, so a later setPosition does not change a
        // report that is already scheduled.
        mExposureRunnable.setPosition(mPosition);
        // Removing first keeps at most one ExposureRunnable queued. Without it, a reschedule would
        // report twice.
        onStopExposure();
        postDelayed(mExposureRunnable, mExposureDuration);
    }

    protected void onStopExposure() {
        removeCallbacks(mExposureRunnable);
    }

    private class ExposureRunnable implements Runnable {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            if (mExposureListener != null) {
                mExposureListener.onExposure(ExposureFrameLayout.this, position);
            }
            // Clearing the flag after the report makes further setExposureVisible(true) calls do
            // nothing until the view is hidden. Each visible period therefore reports only once.
            needExposure = false;
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void checkVisibleSatisfied() {
        if (mDetector != null) {
            ExposureInfo exposureInfo = mDetector.checkVisibleSatisfied(this);
            int visible = exposureInfo.getVisible();
            if (visible == 1) {
                // Position is only taken on the transition to visible or while an exposure is still
                // pending, so a view already counted is not re-reported while it stays visible.
                if (!isExposureVisible || needExposure) {
                    mPosition = exposureInfo.getPosition();
                    setExposureVisible(true);
                }
            } else if (visible == 0) {
                // Code 0 only cancels the timer and leaves isExposureVisible and needExposure
                // unchanged. A view that already reported stays silent when it returns to 1, while
                // a cancelled report that was still waiting is rescheduled then.
                onStopExposure();
            } else {
                // Code -1 ends the visible period, so a later 1 starts a new report.
                setExposureVisible(false);
            }
        }
    }
}
