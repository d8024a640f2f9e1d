package com.netease.exposurestatis;

import android.view.View;

/**
 * Callback for a view that has satisfied its exposure rule and stayed so for the configured
 * duration.
 */
public interface ExposureListener {
    /**
     *
     * @param view 发生曝光逻辑的view
     * @param position 当前view在列表中的位置，只有setExposureDetector后才会存在该数据
     */
    void onExposure(View view,int position);
}
