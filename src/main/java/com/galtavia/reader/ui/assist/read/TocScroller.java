/*
 * Animates a BookTocView's horizontal scroll offset with an OverScroller and a quintic ease-out
 * curve, one frame per posted run(). startScroll cancels any animation already running, starts a
 * new one and posts itself to the view. Each run moves the offset, sets the background alpha from
 * how far the view has scrolled, and reposts until the target is reached. When the animation ends
 * or is stopped, an offset of 0 enables the background; any other offset calls exit() on the view.
 */
package com.galtavia.reader.ui.assist.read;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.galtavia.reader.ui.widget.book.BookTocView;

/**
 * 目录的滑动控制
 */
public class TocScroller implements Runnable {

    /**
     * Ease-out curve f(t) = (t-1)^5 + 1. For example, t=0.5 gives 1-0.03125 = 0.96875, so nearly
     * all the motion happens early.
     */
    private static final Interpolator sQuinticInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };

    private OverScroller mScroller;
    private Interpolator mInterpolator = sQuinticInterpolator;
    private int mScreenWidth;
    private BookTocView mBookTocView;

    public TocScroller(Context context, BookTocView bookTocView) {
        mScroller = new OverScroller(context, mInterpolator);
        mBookTocView = bookTocView;
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param startX 目录当前的 scrollX
     * @param dx     滚动距离
     */
    public void startScroll(int startX, int dx) {
        stop();
        int absDx = Math.abs(dx);
        // Duration is 300 ms plus 300 ms per full view width travelled. For width 1080 and dx -540
        // that is 300*(0.5+1) = 450 ms; a width of 0 falls back to a flat 300.
        int duration = mBookTocView.getWidth() == 0
                ? 300
                : (int) (300 * (absDx * 1.0f / mBookTocView.getWidth() + 1f));

        mScroller.startScroll(startX, 0, dx, 0, duration);
        postAnima();
    }

    private void postAnima() {
        // postOnAnimation exists from API 16 onward; older devices repost after a fixed 20 ms
        // delay instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBookTocView.postOnAnimation(this);
        } else {
            mBookTocView.postDelayed(this, 20);
        }
    }

    @Override
    public void run() {
        // Frames continue only while the scroller is still computing and the view has not yet
        // reached the final X.
        if (mScroller.computeScrollOffset() && mBookTocView.getTocViewScrollX() != mScroller.getFinalX()) {
            mBookTocView.setTocViewScrollX(mScroller.getCurrX());
            setTocBackgroundAlpha();
            postAnima();
        } else {
            if (mBookTocView.getTocViewScrollX() == 0) {//开启时scrollX == 0
                mBookTocView.setBackGroundEnable(true);
            } else {//非0时是 滚动完全离开
                mBookTocView.exit();
            }
            // Aborting marks the scroller finished, so a later stop() does nothing and
            // isFinished() returns true.
            mScroller.abortAnimation();
        }
    }

    private void setTocBackgroundAlpha() {
        int tocViewScrollX = mBookTocView.getTocViewScrollX();
        int width = mBookTocView.getWidth() == 0 ? mScreenWidth : mBookTocView.getWidth();
        // Alpha is (width - scrollX) / width. For width 1000 and scrollX 250 that is 0.75. The
        // screen width stands in when the view width is 0, which avoids dividing by zero.
        mBookTocView.setBackGroundAlpha((float) (width - tocViewScrollX) * 1.0f / (float) width);
    }

    public void stop() {
        // Only a running animation is cancelled. The end action is chosen from the target X rather
        // than the current offset, so an interrupted close still exits.
        if (!mScroller.isFinished()) {
            mBookTocView.removeCallbacks(this);
            mScroller.abortAnimation();

            if (mScroller.getFinalX() == 0) {//开启时scrollX == 0
                mBookTocView.setBackGroundEnable(true);
            } else {//非0时是 滚动完全离开
                mBookTocView.exit();
            }
        }
    }

    public boolean isFinished() {
        return mScroller.isFinished();
    }
}
