/*
 * Extends ExposureLinearLayout so that showing or hiding this layout also reaches Exposuror views
 * nested anywhere beneath it. setExposureVisible first walks the subtree: on show, each Exposuror
 * found re-runs its own detector check; on hide, each is forced hidden. Only then is the layout's
 * own state updated through the parent class.
 */
package com.netease.exposurestatis.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.netease.exposurestatis.Exposuror;

/**
 * 嵌套多Exposuror处理
 */
public class NestExposureLinearLayout extends ExposureLinearLayout {

    /**
     * Depth-first search that forwards the show or hide to every Exposuror found; it does not
     * descend into an Exposuror's own children.
     */
    private boolean doCheckVisibleSatisfied(ViewGroup viewGroup, boolean isShown) {
        // 层级
        boolean found = false;
        if (null != viewGroup) {
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof Exposuror) {
                    if (isShown) {
                        ((Exposuror) child).checkVisibleSatisfied();
                    } else {
                        ((Exposuror) child).setExposureVisible(false);
                    }
                    // Mark as found and keep visiting the remaining children.
                    found = true;
                } else if (child instanceof ViewGroup) {
                    // Plain ViewGroups are searched recursively, and a match anywhere below them
                    // counts as found.
                    if (doCheckVisibleSatisfied((ViewGroup) child, isShown)) {
                        found = true;
                    }
                }
            }
        }
        // True when at least one Exposuror was reached under viewGroup; setExposureVisible ignores
        // this value.
        return found;
    }
    public NestExposureLinearLayout(Context context) {
        super(context);
    }

    public NestExposureLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestExposureLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setExposureVisible(boolean visible) {
        // 层级
        doCheckVisibleSatisfied(this, visible);
        // Nested Exposurors are updated before this layout's own exposure state changes.
        super.setExposureVisible(visible);
    }
}
