/*
 * Measures how much of a RecyclerView child lies inside its parent's visible range, along the
 * LinearLayoutManager's orientation. The parent's start and end come from padding, and the child's
 * start and end come from its decorated bounds plus margins. These go to the base-class tests,
 * which yield a 1, 0 or -1 code together with the child's adapter position. A view whose direct
 * parent is not a RecyclerView with a LinearLayoutManager gets the default result (-1, -1).
 */
package com.netease.exposurestatis.detector;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

public class RVExposureDetector extends BaseExposureDecetor {

    /**
     * Integer.MIN_VALUE means "not set". Any other value replaces the padding-based parent start.
     */
    private int mSpecialParentStart = Integer.MIN_VALUE;

    @Override
    public ExposureInfo checkVisibleSatisfied(View view) {
        // Default result returned by every early exit: not visible and no position.
        ExposureInfo exposureInfo = new ExposureInfo(-1, -1);
        if (view == null) {
            return exposureInfo;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof RecyclerView)) {
            return exposureInfo;
        }
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        // The instanceof check also accepts subclasses such as GridLayoutManager.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return exposureInfo;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        boolean isVertical = linearLayoutManager.getOrientation() == OrientationHelper.VERTICAL;
        int parentStart = 0;
        if (mSpecialParentStart != Integer.MIN_VALUE) {
            parentStart = mSpecialParentStart;
        } else {
            if (isVertical) {
                parentStart = linearLayoutManager.getPaddingTop();
            } else {
                parentStart = linearLayoutManager.getPaddingLeft();
            }
            // With clipToPadding off, children are still drawn inside the padding, so the visible
            // range starts at 0 instead of after the padding.
            if (!linearLayoutManager.getClipToPadding()) {
                parentStart = 0;
            }
        }
        int parentEnd = 0;
        // Example: height 1000 and paddingBottom 20 give parentEnd 980.
        if (isVertical) {
            parentEnd = linearLayoutManager.getHeight() - linearLayoutManager.getPaddingBottom();
        } else {
            parentEnd = linearLayoutManager.getWidth() - linearLayoutManager.getPaddingRight();
        }
        int childStart = computeChildStart(linearLayoutManager, view, isVertical);
        int childEnd = computeChildEnd(linearLayoutManager, view, isVertical);
        exposureInfo.setPosition(linearLayoutManager.getPosition(view));
        // The threshold test runs first, so a child that is partly off-screen but reaches the
        // threshold counts as 1. Only then does the fully-outside test give -1, and anything left
        // gives 0. Example with threshold 0.5: parent 0..1000 and child 900..1100 give 100/200 =
        // 0.5, which is 1.
        if (isVisibleSatisfied(parentStart, parentEnd, childStart, childEnd)) {
            exposureInfo.setVisible(1);
        } else if (isInvisibleStatus(parentStart, parentEnd, childStart, childEnd)) {
            exposureInfo.setVisible(-1);
        } else {
            exposureInfo.setVisible(0);
        }
        return exposureInfo;
    }

    /**
     * Returns the start of the view including its decoration and margin.
     *
     * @param view       The view element to check
     * @param isVertical whether the layout manager is vertical
     * @return The first pixel of the element
     */
    protected int computeChildStart(LinearLayoutManager linearLayoutManager, View view, boolean isVertical) {
        // The cast relies on children laid out by a RecyclerView having RecyclerView.LayoutParams.
        // The margin is subtracted so the span includes it. Example: decorated top 100 and
        // topMargin 8 give 92.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return isVertical ? linearLayoutManager.getDecoratedTop(view) - params.topMargin :
                linearLayoutManager.getDecoratedLeft(view) - params.leftMargin;
    }

    /**
     * Returns the end of the view including its decoration and margin.
     *
     * @param view       The view element to check
     * @param isVertical whether the layout manager is vertical
     * @return The last pixel of the element
     */
    protected int computeChildEnd(LinearLayoutManager linearLayoutManager, View view, boolean isVertical) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Mirror of computeChildStart: decorated bottom 300 plus bottomMargin 8 gives 308.
        return isVertical ? linearLayoutManager.getDecoratedBottom(view) + params.bottomMargin :
                linearLayoutManager.getDecoratedRight(view) + params.rightMargin;
    }
}
