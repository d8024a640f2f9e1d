/*
 * Wraps a platform Toast so that showing it after its window token has gone does nothing instead
 * of throwing. makeText builds the platform toast and passes it to the private constructor, which
 * swaps the toast's internal message handler through reflection, but only on API 25. show also
 * catches the exception itself. The overridden setters, show and cancel all forward to the wrapped
 * toast, which is the one that actually appears.
 */
package com.galtavia.reader.framework.util.toastcompat;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Android 7.1 (API 25) 上 toast 显示时窗口 token 已失效会抛 BadTokenException;
 * 这里包装一个系统 Toast, 显示时吞掉该异常
 */
public class ToastCompat extends Toast {

    private final Toast mToast;

    private ToastCompat(Context context, Toast base) {
        super(context);
        mToast = base;
        // Only API 25 gets the handler swap; on every other level only the catch in show applies.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            wrapHandler(base);
        }
    }

    private static void wrapHandler(Toast toast) {
        try {
            // Reaches Toast's private mTN object and then its private mHandler. If either field is
            // missing or inaccessible, the outer catch leaves the toast unchanged.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler base = (Handler) handlerField.get(tn);
            // The replacement runs on the original handler's looper and forwards every message to
            // it, dropping only BadTokenException.
            handlerField.set(tn, new Handler(base.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        base.dispatchMessage(msg);
                    } catch (WindowManager.BadTokenException e) {
                        // 窗口已不在, 不再显示
                    }
                }
            });
        } catch (Exception e) {
            // 无法包装时保持系统默认行为
        }
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        return new ToastCompat(context, toast);
    }

    public Toast getBaseToast() {
        return mToast;
    }

    @Override
    public void show() {
        try {
            mToast.show();
        } catch (WindowManager.BadTokenException e) {
            // 窗口已不在, 不再显示
        }
    }

    @Override
    public void cancel() {
        mToast.cancel();
    }

    @Override
    public void setDuration(int duration) {
        mToast.setDuration(duration);
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public void setText(int resId) {
        mToast.setText(resId);
    }

    @Override
    public void setText(CharSequence s) {
        mToast.setText(s);
    }

    @Override
    public void setView(View view) {
        mToast.setView(view);
    }

    @Override
    public View getView() {
        return mToast.getView();
    }
}
