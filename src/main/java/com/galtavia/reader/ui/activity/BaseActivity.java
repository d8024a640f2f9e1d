/*
 * Base activity that sets the status bar on create, reports page statistics on resume and pause,
 * can measure time on screen, and cancels outstanding requests on destroy. Subclasses steer it
 * through overridable hooks: needSetStatusBar and setStatusBar for the bar, statisDuration and
 * showDuration for timing. Requests registered with addRequestToList stay in the list until
 * onRequestFinish removes them, and any that remain are cancelled before super.onDestroy.
 */
package com.galtavia.reader.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cydanex.network.model.IRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类: 状态栏, 页面统计与停留时长, 页面发出的请求在销毁时取消
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 显示时记录开始时间, 隐藏后为停留毫秒数
     */
    private long mDuration;

    /**
     * Created on the first addRequestToList and null until then; the other methods that use it
     * check for null.
     */
    private List<IRequest> mRequestList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needSetStatusBar()) {
            setStatusBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisUtil.resumeStatic(this);
        if (statisDuration()) {
            mDuration = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisUtil.closeStatic(this);
        // mDuration > 0 means a start time was recorded. It is reset to 0 after each pause, so a
        // second onPause without an onResume reports nothing.
        if (statisDuration() && mDuration > 0) {
            // Example: a start of 1000 and a pause at 5000 give 4000 ms for showDuration. If the
            // clock moved backwards, the result is not positive and is skipped.
            mDuration = System.currentTimeMillis() - mDuration;
            if (mDuration > 0) {
                showDuration(mDuration);
            }
            mDuration = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling happens before super.onDestroy, while the activity still exists.
        cancelAllRequest();
        super.onDestroy();
    }

    protected boolean needSetStatusBar() {
        return true;
    }

    /**
     * 默认白色状态栏, 深色文字
     */
    protected void setStatusBar() {
        setStatusBgColor(Color.WHITE, true);
    }

    /**
     * 是否统计页面停留时长, 统计时每次离开页面回调 showDuration
     */
    protected boolean statisDuration() {
        return false;
    }

    /**
     * Does nothing by default; a subclass that returns true from statisDuration overrides this to
     * receive the milliseconds.
     */
    protected void showDuration(long duration) {
    }

    public void addRequestToList(IRequest request) {
        if (mRequestList == null) {
            mRequestList = new ArrayList<>();
        }
        // The list allows duplicates, so a request added twice needs two onRequestFinish calls
        // before it leaves the list.
        mRequestList.add(request);
    }

    /**
     * 请求结束(成功或失败)后不再需要取消
     */
    public void onRequestFinish(IRequest request) {
        if (mRequestList != null) {
            mRequestList.remove(request);
        }
    }

    private void cancelAllRequest() {
        if (mRequestList != null) {
            for (IRequest request : mRequestList) {
                if (request != null) {
                    request.cancel();
                }
            }
            mRequestList.clear();
        }
    }

    /**
     * 状态栏背景色; darkText 为 true 时用深色文字
     */
    public void setStatusBgColor(int color, boolean darkText) {
        // Only Lollipop (API 21) and later get a background color; below that, only the text color
        // step runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        if (darkText) {
            setDarkStatusTextColor();
        } else {
            setLightStatusTextColor();
        }
    }

    /**
     * 内容延伸到透明的状态栏下面
     */
    public void setTransparentForWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // OR-ing keeps the existing flags and adds layout under the status bar, so content
            // draws beneath the transparent bar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏深色文字(浅色背景时)
     */
    public void setDarkStatusTextColor() {
        changeStatusTextColor(true);
    }

    /**
     * 状态栏浅色文字(深色背景时)
     */
    public void setLightStatusTextColor() {
        changeStatusTextColor(false);
    }

    private void changeStatusTextColor(boolean dark) {
        // The MIUI and Flyme helpers are tried first; if either returns true, the standard flag
        // below is left untouched.
        if (AndroidUtil.setStatusBarLightModeForMIUI(getWindow(), dark)
                || AndroidUtil.setStatusBarLightModeForFlyme(getWindow(), dark)) {
            return;
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Below that, if no vendor helper
        // succeeded, the text color stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int ui = decorView.getSystemUiVisibility();
            if (dark) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(ui);
        }
    }

    public int getNavigationBarHeight() {
        return AndroidUtil.getNavigationBarHeight(getWindowManager());
    }
}
