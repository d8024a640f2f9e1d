/*
 * Passes a click on to onClickEffective only when at least 500 ms have passed since the last
 * passed click; dropped clicks do not reset the timer.
 */
package com.galtavia.reader.ui.widget.listener;

import android.view.View;

/**
 * 过滤连续点击: 距上次有效点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private long mLastClickTime = 0;

    public abstract void onClickEffective(View view);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onClickEffective(v);
        }
    }
}
