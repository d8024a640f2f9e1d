package com.netease.exposurestatis;

import com.netease.exposurestatis.detector.ExposureDetector;

/**
 * 支持两种曝光模式
 * <p>
 * 1.无复用逻辑的view：一般情况下view树不复杂可以采用该方式。setExposureVisible会逐级传递
 * <p>
 * 2.有复用逻辑的view(如RecyclerView,ListView等):上述情况由于有复用逻辑所以setExposureVisible不会逐级传递,
 *  由于有复用逻辑,目前只支持部分View自动曝光检测,曝光时机有延迟，对于其他一些没有实现自动检查曝光的view，曝光时机需要手动触发检测
 *  如：ListView被最外层RecyclerView包裹时，这种场景exposurot不会通过滚动逻辑检测内部View是否符合曝光策略，需要手动触发
 * <p>
 * 如果该外层View不为Exposuror的实现类则曝光策略会失效
 */

public interface Exposuror {
    /**
     * 设置曝光检测器
     */
    void setExposureDetector(ExposureDetector detector);

    /**
     * 设置曝光回调
     */
    void setExposureListener(ExposureListener listener);

    /**
     * 设置曝光状态
     */
    void setExposureVisible(boolean visible);

    /**
     * 检查曝光策略是否满足
     */
    void checkVisibleSatisfied();
}
