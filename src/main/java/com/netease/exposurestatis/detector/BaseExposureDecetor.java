package com.netease.exposurestatis.detector;

/**
 * 功能：曝光策略检测器的基类,默认view显示一半为条件
 */
public abstract class BaseExposureDecetor implements ExposureDetector {
    protected float mExposureThreshold = 0.5f;

    /**
     * 子部件的可见部分是否满足曝光阈值
     *
     * @param parentStart 父部件开始的坐标,竖直方向为top,水平方向为left
     * @param parentEnd   父部件结束的坐标,竖直方向为bottom,水平方向为right
     * @param childStart  子部件开始的坐标
     * @param childEnd    子部件结束的坐标
     */
    protected boolean isVisibleSatisfied(int parentStart, int parentEnd, int childStart, int childEnd) {
        // Fully inside the parent, or larger than the parent and covering it entirely, counts as
        // visible regardless of the threshold.
        if (childStart >= parentStart && childEnd <= parentEnd || childStart < parentStart && childEnd > parentEnd) {
            return true;
        }

        if (childEnd > childStart) {
            // Visible fraction of the child's length, e.g. parent 0..100, child 60..140 gives
            // 40/80 = 0.5, which meets the default 0.5.
            return ((Math.min(parentEnd, childEnd) - Math.max(parentStart, childStart)) * 1.0f) / (childEnd - childStart) >= mExposureThreshold;
        }

        // A zero or negative length child can never satisfy the threshold.
        return false;
    }

    /**
     * 子部件是否完全在父部件范围之外
     *
     * @param parentStart 父部件开始的坐标,竖直方向为top,水平方向为left
     * @param parentEnd   父部件结束的坐标,竖直方向为bottom,水平方向为right
     * @param childStart  子部件开始的坐标
     * @param childEnd    子部件结束的坐标
     */
    protected boolean isInvisibleStatus(int parentStart, int parentEnd, int childStart, int childEnd) {
        // Touching edges (childStart == parentEnd) are not treated as fully outside.
        return (childStart > parentEnd || childEnd < parentStart);
    }
}
