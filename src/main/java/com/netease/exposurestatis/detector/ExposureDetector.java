package com.netease.exposurestatis.detector;

import android.view.View;

/**
 * 功能：曝光策略 检测器
 *
 */
public interface ExposureDetector {

    /**
     * 检查所给View是否符合曝光策略
     * @param view
     */
    ExposureInfo checkVisibleSatisfied(View view);
}
