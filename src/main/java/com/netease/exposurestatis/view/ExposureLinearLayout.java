/*
 * Adds timed exposure reporting to a LinearLayout. The listener is called after the view has been
 * visible for mExposureDuration milliseconds without interruption. Visible or hidden states arrive
 * from window visibility changes or from checkVisibleSatisfied, which turns the detector's 1/0/-1
 * code into a state. A delayed ExposureRunnable is posted on entry and removed on exit.
 * needExposure records that a report is scheduled but has not yet fired, so a repeated visible
 * call can restart it with a new position.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.Exposuror;
import com.netease.exposurestatis.detector.ExposureDetector;
import com.netease.exposurestatis.detector.ExposureInfo;

public class ExposureLinearLayout extends LinearLayout implements Exposuror {
    protected boolean isExposureVisible;
    protected int mPosition;
    /**
     * Milliseconds the view must stay visible before the listener is called.
     */
    protected int mExposureDuration = 500;
    private ExposureDetector mDetector;
    private ExposureListener mExposureListener;
    private boolean needExposure = false;
    private ExposureRunnable mExposureRunnable = new ExposureRunnable();
    private boolean mManulCompute;

    public ExposureLinearLayout(Context context) {
        this(context, null);
    }

    public ExposureLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Checks once, after the first layout pass gives the view real bounds, and removes itself
        // straight away so that later layouts do not trigger checks.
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
        // Skipped in manual mode, or when a detector exists and the window has just become
        // visible. In that case only checkVisibleSatisfied decides. When the window is hidden, the
        // state is always set to false, detector or not.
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
        // Passes on a real state change, or on true while a report is waiting. The second case
        // reschedules the report with the current mPosition.
        if (isExposureVisible != visible || (visible && needExposure)) {
            isExposureVisible = visible;
            if (isExposureVisible) {
                onStartExposure();
            } else {
                onStopExposure();
            }
        }
        // Any false call drops a waiting report flag, even if the state was already false.
        if (!visible) {
            needExposure = false;
        }
    }

    protected void onStartExposure() {
        needExposure = true;
        // The position is taken now. Changing mPosition afterwards affects only the next scheduled
        // report.
        mExposureRunnable.setPosition(mPosition);
        // Cancels any earlier post, so a reschedule leaves a single queued runnable and a single
        // report.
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
                mExposureListener.onExposure(ExposureLinearLayout.this, position);
            }
            // After firing, repeated true calls are ignored until a false call, giving one report
            // per visible period.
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
                // pending.
                if (!isExposureVisible || needExposure) {
                    mPosition = exposureInfo.getPosition();
                    setExposureVisible(true);
                }
            } else if (visible == 0) {
                // Partial visibility below the threshold only cancels the timer. The state flags
                // stay set, so a waiting report resumes on the next 1, and a finished one is not
                // repeated.
                onStopExposure();
            } else {
                // Fully outside: the period ends, and a later 1 schedules a fresh report.
                setExposureVisible(false);
            }
        }
    }
}
