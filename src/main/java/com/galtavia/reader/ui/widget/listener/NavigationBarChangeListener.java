/*
 * Detects the navigation bar appearing or disappearing by watching global layout passes on the
 * activity's root content view. Each pass reads the bottom of the visible window frame and tracks
 * the smallest and largest values seen so far. It reports show when the current value equals the
 * minimum and hide when it equals the maximum. addContentTreeObserver starts the watching and
 * removeContentTreeObserver stops it. Removal clears the view reference, so calling add again
 * afterwards throws NullPointerException.
 */
package com.galtavia.reader.ui.widget.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class NavigationBarChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set after every report. The next layout pass only clears the flag and returns, so two
     * reports never come from consecutive passes.
     */
    private boolean mHasChange = false;
    /**
     * Both this and mMaxHeight start at 0, meaning unset. The first nonzero height sets both of
     * them.
     */
    private int mMinHeight;
    private int mMaxHeight;
    private View mContentLayout;
    private OnChangeListener mListener;

    public NavigationBarChangeListener(Activity activity, OnChangeListener listener) {
        this.mListener = listener;
        mContentLayout = activity.findViewById(android.R.id.content);
        // 获得根视图
        if (mContentLayout instanceof ViewGroup) {
            // Uses the first child of android.R.id.content, the layout the activity set. If the
            // content view is not a ViewGroup, the content view itself is kept.
            mContentLayout = ((ViewGroup) mContentLayout).getChildAt(0);
        }
    }

    /**
     * 移除
     */
    public void removeContentTreeObserver() {
        if (mContentLayout != null) {
            // removeOnGlobalLayoutListener exists only from API 16, so on older versions the
            // listener stays attached even though the reference is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            mContentLayout = null;
        }
    }

    /**
     * 加上
     */
    public void addContentTreeObserver() {
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (mHasChange) {
            mHasChange = false;
            return;
        }
        Rect r = new Rect();
        mContentLayout.getWindowVisibleDisplayFrame(r);
        // 计算出可见屏幕的高度
        int currHeight = r.bottom;
        // A zero bottom is ignored, which keeps 0 usable as the unset marker for both extremes.
        if (currHeight == 0) {
            return;
        }
        if (mMaxHeight == 0) {
            mMaxHeight = currHeight;
        }
        if (mMinHeight == 0) {
            mMinHeight = currHeight;
        }

        if (mMaxHeight < currHeight) {
            mMaxHeight = currHeight;
        }

        if (mMinHeight > currHeight) {
            mMinHeight = currHeight;
        }

        // Nothing fires until two different heights have been seen. For example, a first pass at
        // 1920 sets min and max to 1920. A later pass at 1794 makes min 1794 and max 1920, and
        // because the current height equals min, show fires.
        if (mMaxHeight == mMinHeight) {
            return;
        }

        // Heights strictly between the two extremes trigger neither callback.
        if (currHeight == mMinHeight) {
            if (!mHasChange) {
                if (mListener != null) {
                    mListener.onNavigationBarShow();
                }
                mHasChange = true;
            }
        } else {
            if (currHeight == mMaxHeight) {
                if (!mHasChange) {
                    if (mListener != null) {
                        mListener.onNavigationBarHide();
                    }
                    mHasChange = true;
                }
            }
        }

    }

    /**
     * Called from onGlobalLayout on each detected change. A null listener is allowed and simply
     * gets no calls.
     */
    public interface OnChangeListener {
        void onNavigationBarShow();

        void onNavigationBarHide();
    }

}
