/*
 * Registers itself as a global layout listener on the activity's content view and, on each layout
 * pass, takes the keyboard height as the root view height minus the bottom of the visible window
 * frame. The listener is called only when the shown state or the height changes; destroy
 * unregisters and drops both references, after which layout callbacks do nothing.
 */
package com.galtavia.reader.ui.widget.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起: 根视图每次布局时比较窗口可见区域的底部与根视图的高度, 差值即键盘高度
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;
    private int mKeyboardHeight;

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        if (mContentView == null) {
            return;
        }
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int rootHeight = mContentView.getRootView().getHeight();
        // Example: root 2000 px with visible bottom 1200 gives 800, above the quarter of 500, so
        // shown; a 120 px gap counts as hidden and reports 0.
        int keyboardHeight = rootHeight - r.bottom;
        // 小于根视图高度的1/4时视为导航栏等, 不算键盘
        boolean isShow = keyboardHeight > rootHeight / 4;
        if (!isShow) {
            keyboardHeight = 0;
        }
        // Repeated layout passes with the same result are not reported.
        if (isShow == mShowing && keyboardHeight == mKeyboardHeight) {
            return;
        }
        mShowing = isShow;
        mKeyboardHeight = keyboardHeight;
        if (mKeyBoardListener != null) {
            mKeyBoardListener.onKeyboardChange(isShow, keyboardHeight);
        }
    }

    public void destroy() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mContentView = null;
        }
        mKeyBoardListener = null;
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
