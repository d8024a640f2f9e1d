/*
 * PopupWindow base that sets up its content from a layout id or a view: full width, wrapped
 * height, focusable and dismissed by outside touches. When it is built with an Activity, showing
 * it dims the activity window to 0.7 alpha, paints the decor black and the content white, and
 * shrinks the content to 0.9 over 300 ms. Dismissing it restores full alpha at once and scales the
 * content back. When that animation finishes, it resets the colours, clears the view references
 * and calls the listener's onDismiss. A binding(context, ...) overload must run before show or
 * dismiss, because backgroundAlpha uses mActivity.
 */
package com.galtavia.reader.ui.widget.popupwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import com.galtavia.reader.R;

public class BasePopWindow extends PopupWindow {
    private Activity mActivity;
    private View mContentView;
    private View mParentView;
    private int mBlack;
    private int mWhite;
    private int mTrans;
    private onPopStatusListener mListener;

    /**
     * Leaves everything unset; a subclass has to call a binding overload before the popup is shown
     * or dismissed.
     */
    public BasePopWindow() {
    }

    public BasePopWindow(Context context, @LayoutRes int layoutId) {
        binding(context, layoutId);
    }

    protected void binding(Context context,
                           @LayoutRes int layoutId) {
        // Inflated with a null root, so sizing comes from binding(View) and not from the layout's
        // own root parameters.
        binding(context, LayoutInflater.from(context).inflate(layoutId, null, false));
    }

    /**
     * The view as content of the popup that dims (and shrinks the content of) context, an Activity.
     */
    protected void binding(Context context, View view) {
        binding(view);
        // The cast throws ClassCastException when the context is not an Activity.
        mActivity = (Activity) context;
        mContentView = mActivity.findViewById(android.R.id.content);
        // The colours are only read when the content view is found; otherwise they stay 0.
        if (mContentView != null) {
            mParentView = mActivity.getWindow().getDecorView();
            mBlack = context.getResources().getColor(R.color.color_black);
            mWhite = context.getResources().getColor(R.color.color_white);
            mTrans = context.getResources().getColor(R.color.color_translucent);
        }
    }

    protected void binding(View view) {
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources()));
        setAnimationStyle(R.style.PopupAnimationLocation);
        setOutsideTouchable(true);//设置popwindow外部可以点击
        setFocusable(true);//设置popwindow可获取焦点
    }

    public void setOnPopStatusListener(onPopStatusListener listener) {
        mListener = listener;
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        backgroundAlpha(0.7f);
        // A finished restore at dismiss clears both views, so each show takes them again.
        mContentView = mActivity.findViewById(android.R.id.content);
        mParentView = mActivity.getWindow().getDecorView();
        // The listener's initShow runs before the shrink starts. Without a content view, neither
        // the colour change, the listener nor the animation runs, though the window is still
        // dimmed.
        if (mContentView != null) {
            if (mContentView != null) {
                mParentView.setBackgroundColor(mBlack);
                mContentView.setBackgroundColor(mWhite);
            }
            if (mListener != null) {
                mListener.initShow();
            }
            startScaleAnim(false);
        }
    }

    @Override
    public void dismiss() {
        // The alpha is restored immediately, before the scale-back animation runs.
        backgroundAlpha(1f);
        // After a finished restore the views are null, so a second dismiss skips the animation and
        // onDismiss.
        if (mContentView != null) {
            startScaleAnim(true);
        }
        // The popup closes without waiting, so the scale-back plays on the activity content behind
        // it.
        super.dismiss();
    }

    private void startScaleAnim(final boolean restore) {
        // Showing shrinks the content from 1 to 0.9; restoring grows it from 0.9 back to 1.
        float start = 1f, end = 0.9f;
        if (restore) {
            start = 0.9f;
            end = 1f;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mContentView, "scaleX", start, end);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mContentView, "scaleY", start, end);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animScaleX).with(animScaleY);
        animatorSet.start();
        // The listener is added after start; a finished restore clears both views, so a later
        // dismiss does not restore again until the next show takes them anew.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the restore pass resets the colours and reports dismissal, so onDismiss
                // arrives about 300 ms after dismiss is called.
                if (restore) {
                    if (mParentView != null) {
                        mParentView.setBackgroundColor(mWhite);
                        mContentView.setBackgroundColor(mTrans);
                    }
                    mContentView = null;
                    mParentView = null;
                    if (mListener != null) {
                        mListener.onDismiss();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * initShow is called on each show that finds a content view; onDismiss is called after the
     * scale-back finishes.
     */
    public interface onPopStatusListener {
        void initShow();

        void onDismiss();
    }
}
