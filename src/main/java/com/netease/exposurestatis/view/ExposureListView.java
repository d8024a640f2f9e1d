/*
 * ListView that does no exposure timing of its own and passes exposure work to its children that
 * implement Exposuror. When its window becomes visible or checkVisibleSatisfied is called, each
 * such attached child runs its own check. When the window is hidden, each such child is set not
 * visible. Only children currently attached (getChildCount) are reached.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.netease.exposurestatis.ExposureListener;
import com.netease.exposurestatis.Exposuror;
import com.netease.exposurestatis.detector.ExposureDetector;

/**
 * 提供了ListView的自动检查曝光策略 必要时刻手动触发曝光检测{@link Exposuror#checkVisibleSatisfied()}
 */
public class ExposureListView extends ListView implements Exposuror {

    public ExposureListView(Context context) {
        super(context);
    }

    public ExposureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(l);
    }

    @Override
    public void setExposureDetector(ExposureDetector detector) {

    }

    @Override
    public void setExposureListener(ExposureListener listener) {

    }

    @Override
    public void checkVisibleSatisfied() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof Exposuror) {
                ((Exposuror) child).checkVisibleSatisfied();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The superclass is told first. Then showing triggers a fresh check of the rows, and
        // hiding switches them off.
        setExposureVisible(visibility == View.VISIBLE);
    }


    @Override
    public void setExposureVisible(boolean visible) {
        // Showing asks each row to check itself instead of forcing it visible, so rows with a
        // detector are judged by their real bounds. In the layout classes shown, a row without a
        // detector is left unchanged.
        if (visible) {
            checkVisibleSatisfied();
        } else {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Hiding does not consult the detectors. In the layout classes shown, setting a
                // row not visible cancels any report that is still waiting.
                if (child instanceof Exposuror) {
                    ((Exposuror) child).setExposureVisible(false);
                }
            }
        }
    }
}
