/*
 * A RecyclerView that forwards exposure checks to those attached children that implement
 * Exposuror: a check runs whenever scrolling comes to rest and whenever the window turns visible,
 * and when the window is hidden each such child is told it is no longer visible.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.Exposuror;
import com.netease.exposurestatis.detector.ExposureDetector;

/**
 * RecyclerView的自动曝光检测: the children are checked when scrolling stops and when the window
 * becomes visible; the rows are recycled, so visibility is not passed down otherwise.
 */
public class ExposureRecyclerView extends RecyclerView implements Exposuror {

    public ExposureRecyclerView(Context context) {
        super(context);
    }

    public ExposureRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setExposureDetector(ExposureDetector detector) {

    }

    @Override
    public void setExposureListener(ExposureListener listener) {

    }

    @Override
    public void checkVisibleSatisfied() {
        // Only rows currently attached as children are checked; rows not attached are skipped
        // until they are bound and attached again.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof Exposuror) {
                ((Exposuror) child).checkVisibleSatisfied();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state triggers a check, so it runs once a scroll has fully stopped.
        if (state == SCROLL_STATE_IDLE) {
            checkVisibleSatisfied();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE and GONE both count as hidden.
        setExposureVisible(visibility == View.VISIBLE);
    }

    @Override
    public void setExposureVisible(boolean visible) {
        if (visible) {
            // On becoming visible the children are not told directly; each decides through its own
            // check.
            checkVisibleSatisfied();
        } else {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child instanceof Exposuror) {
                    ((Exposuror) child).setExposureVisible(false);
                }
            }
        }
    }
}
