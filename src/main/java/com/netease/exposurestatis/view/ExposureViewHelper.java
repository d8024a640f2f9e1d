/*
 * Tracks whether a host view counts as exposed and, once it has stayed visible for
 * mExposureDuration ms, posts a runnable on the host that tells the listener the host and its
 * recorded position. Visibility comes in directly through onWindowVisibilityChanged or
 * setExposureVisible, or through checkVisibleSatisfied, which asks the optional detector and maps
 * its result to a start or stop. needExposure marks a notification that is still owed. It is set
 * when the timer starts and cleared when the runnable fires or the view is hidden. The constructor
 * runs one detector check after the host's first global layout.
 */
package com.netease.exposurestatis.view;

import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.Exposuror;
import com.netease.exposurestatis.detector.ExposureDetector;
import com.netease.exposurestatis.detector.ExposureInfo;

public class ExposureViewHelper implements Exposuror {

    private View mHost;
    /**
     * 列表中的位置
     */
    protected int mPosition; // 列表中的第几个View ，或它内部的第几个View
    /**
     * 曝光通知
     */
    private ExposureListener mExposureListener;
    /**
     * 曝光时间监听
     */
    private ExposureRunnable mExposureRunnable = new ExposureRunnable();
    /**
     * 当前曝光状态
     */
    protected boolean isExposureVisible;
    /**
     * 此次是否需要计算曝光
     */
    private boolean needExposure = false; // 标记这一次是否记录曝光。主要用在，有时间阈值(>0)的情况下，有可能还没到时间，or在通知后结束的情况处理。
    /**
     * 期望曝光时间
     */
    protected int mExposureDuration = 500;
    /**
     * 是否手动计算曝光
     */
    private boolean mManulCompute;
    /**
     * When null, checkVisibleSatisfied does nothing and window visibility alone decides exposure.
     */
    private ExposureDetector mDetector;


    public ExposureViewHelper(View host) {
        mHost = host;

        // The listener removes itself before checking, so the detector check runs only after the
        // first layout pass.
        mHost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHost.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                checkVisibleSatisfied();
            }
        });
    }

    public void setExposureDuration(int duration) {
        mExposureDuration = duration;
    }

    public void setManulCompute(boolean manul) {
        mManulCompute = manul;
    }

    public void onWindowVisibilityChanged(int visibility) {
        // 1、不由OnPreDraw的那个View管理（往往是Frame），则根据visibility赋值。
        if (!mManulCompute && !needManualCompute(visibility)) {
            setExposureVisible(View.VISIBLE == visibility);
        }

        // 2、由OnPreDraw的那个View管理，则在OnPreDraw里计算是否满足，这里再一次计算是否满足。

    }

    // 由OnPreDraw的那个View管理
    protected boolean needManualCompute(int visibility) {
        // True only when a detector is set and the window turns VISIBLE; for example, with a
        // detector and GONE this is false, so the caller hides the view directly.
        return null != mDetector && visibility == View.VISIBLE;
    }


    @Override
    public void setExposureDetector(ExposureDetector detector) {
        mDetector = detector;
    }

    public ExposureDetector getDetector() {
        return mDetector;
    }

    @Override
    public void setExposureListener(ExposureListener exposureListener) {
        mExposureListener = exposureListener;
    }

    @Override
    public void setExposureVisible(boolean visible) {
        boolean isChanged = isExposureVisible != visible;
        // Runs on a real change, or when already visible with a notification still owed; that
        // second case restarts the countdown from zero.
        if (isChanged || (visible && needExposure)) {
            isExposureVisible = visible;
            if (isExposureVisible) {
                onStartExposure();
            } else {
                onStopExposure();
            }
        }

        // Hiding always drops any owed notification, even when the state did not change.
        if(!visible) {
            needExposure = false;
        }
    }


    protected void onStartExposure() {
        needExposure = true;
        // The position is copied into the runnable when the timer starts, so a later setPosition
        // does not alter a pending notification.
        mExposureRunnable.setPosition(mPosition);
        // Cancelling first keeps at most one runnable queued, so repeated starts restart the timer
        // rather than stacking notifications.
        onStopExposure();
        // 有可能有多个事件的EXPOSURE，需要检查时间错乱的问题
        mHost.postDelayed(mExposureRunnable, mExposureDuration);
    }

    protected void onStopExposure() {
        // 会有多余的Stop事件，重置计时。
        mHost.removeCallbacks(mExposureRunnable);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void checkVisibleSatisfied() {
        if (mDetector != null) {
            ExposureInfo exposureInfo = mDetector.checkVisibleSatisfied(mHost);
            // The detector result is read as 1 for visible, 0 for not met yet (cancel the timer
            // and drop the visible state only while the exposure is still pending), and anything
            // else for hidden.
            final int result = exposureInfo.getVisible();

            // Acts only when not yet visible; the detector's position is stored first so
            // onStartExposure hands it to the runnable.
            if (result == 1) {
                if (!isExposureVisible) {
                    mPosition = exposureInfo.getPosition();
                    setExposureVisible(true);
                }
            } else if (result == 0) {
                // Not met yet: the timer is cancelled, and the visible flag is cleared only while
                // a notification is owed. A later result of 1 restarts the timer, but an already
                // delivered exposure is not reported again.
                onStopExposure();
                if (needExposure) {
                    isExposureVisible = false;
                }
            } else {
                setExposureVisible(false);
            }

        }
    }

    /**
     * Runs on the host's message queue after the delay set in onStartExposure.
     */
    private class ExposureRunnable implements Runnable {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            if (mExposureListener != null) {
                mExposureListener.onExposure(mHost, position);
            }
            // Marks the exposure delivered, so setExposureVisible(true) while still visible does
            // not restart the timer.
            needExposure = false;
        }
    }


}
