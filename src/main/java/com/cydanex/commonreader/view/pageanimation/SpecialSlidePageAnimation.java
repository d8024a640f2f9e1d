/*
 * Cross-fades the current page away over the neighbouring page instead of moving either one. The
 * neighbour chosen by DragDirection is drawn fully opaque, and the current page is drawn on top
 * through a Paint whose alpha drops from 255 to 0. On release or pageUp/pageDown, startAnimation
 * runs a linear Scroller over a 0 to 100 range for 150 ms. The Handler loop turns each step into
 * mAlpha, reports progress and reposts itself until onTurnPageComplete ends the turn. Touch points
 * are still kept so that DragDirection can pick the page under the fade.
 */
package com.cydanex.commonreader.view.pageanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class SpecialSlidePageAnimation extends PageAnimation {

    private Scroller mScroller;
    int[] mShadowColors;
    private Paint mPaint;
    /**
     * Opacity of the current page, from 0 to 255; set to 255 at each start and lowered by the
     * Handler.
     */
    private int mAlpha;

    public SpecialSlidePageAnimation(Context context, int width, int height) {
        super(context, width, height);
        mScroller = new Scroller(context, new LinearInterpolator());
        mPaint = new Paint();
        mShadowColors = new int[]{0x55000000, 0x00000000};
    }

    public void startAnimation(int duration) {
        //如果没有前/后一页就返回
        if (DragDirection() == 1) {
            // A missing neighbour in the drag direction ends the turn as TURNFAIL before any fade.
            if (mPrePageBitmap == null) {
                mListener.onTurnPageComplete(mDirection, PageAnimation.TURNRESULT.TURNFAIL);
                return;
            }
        } else {
            if (mNextPageBitmap == null) {
                mListener.onTurnPageComplete(mDirection, PageAnimation.TURNRESULT.TURNFAIL);
                return;
            }
        }
        // Starting fully opaque means the first frame still shows only the current page.
        mAlpha = 255;
        mScroller.startScroll(0, 0, 100, 0, 150);     //用 0~100 的滚动进度控制当前页透明度
        mHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void abortAnimation() {
        // Stopping a running fade still reports completion with the stored direction and result.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mHandler.removeMessages(0);
            mListener.onTurnPageComplete(mDirection, mTurnResult);
        }
    }

    @Override
    public void Render(Canvas canvas) {
        Bitmap bitmap;
        // The neighbour follows the drag direction: the previous page for 1, the next page for 2.
        if (DragDirection() == 1) {
            bitmap = mPrePageBitmap;
        } else {
            bitmap = mNextPageBitmap;
        }
        if (bitmap != null) {
            // The neighbour is drawn underneath at full opacity and the current page on top with
            // mAlpha, so at alpha 0 only the neighbour shows.
            canvas.drawBitmap(bitmap, 0, 0, null);
            mPaint.setAlpha(mAlpha);
            canvas.drawBitmap(mCurPageBitmap, 0, 0, mPaint);
        } else {
            canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reset();
            abortAnimation();
            setDownPoint(event.getX(), event.getY());
            setMovePoint(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mTurnCancel)
                return true;

            // Moves only record the point and prepare the turn once; no progress callback is sent
            // while dragging, and the fade starts on release.
            mSingleClick = false;
            setMovePoint(event.getX(), event.getY());

            if (!mInitSuccess) {
                mInitSuccess = mListener.onTurnPageInit();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mTurnCancel) {
                if (!mInitSuccess && mSingleClick) {
                    // For a tap on the left half, the move point becomes one pixel right of the
                    // down point, so DragDirection gives 1.
                    if (mDownTouch.x < mWidth / 2)
                        mMoveTouch.x = mDownTouch.x + 1;
                    else
                        mMoveTouch.x = mMoveTouch.x - 1;

                    mInitSuccess = mListener.onTurnPageInit();
                }
                if (mInitSuccess) {
                    startAnimation(200);
                } else {
                    // An unprepared turn ends as TURNOVER with no fade.
                    mListener.onTurnPageComplete(DragDirection(), PageAnimation.TURNRESULT.TURNOVER);
                }
            }
            reset();
        }
        return true;
    }

    @Override
    public int DragDirection() {
        // Also stores the result in mDirection for the completion callbacks.
        if (mMoveTouch.x > mDownTouch.x)
            mDirection = 1;
        else
            mDirection = 2;

        //左右都翻下一页时，几乎没有移动则按向后翻页处理
        if (mIsLeftRightAllNextPage && Math.abs(mMoveTouch.x - mDownTouch.x) <= 1) {
            mDirection = 2;
        }
        return mDirection;
    }

    @Override
    public void pageUp() {
        reset();
        abortAnimation();
        // The 2 px rightward offset keeps direction 1 even with mIsLeftRightAllNextPage set;
        // pageDown mirrors it with 1 px leftward.
        setDownPoint(0.09f, mHeight);
        setMovePoint(2.09f, mHeight);
        mInitSuccess = mListener.onTurnPageInit();
        if (mInitSuccess) {
            startAnimation(200);
        } else {
            mListener.onTurnPageComplete(DragDirection(), PageAnimation.TURNRESULT.TURNOVER);
        }
    }

    @Override
    public void pageDown() {
        reset();
        abortAnimation();
        setDownPoint(mWidth - 0.09f, mHeight);
        setMovePoint(mWidth - 1.09f, mHeight);
        mInitSuccess = mListener.onTurnPageInit();
        if (mInitSuccess) {
            startAnimation(200);
        } else {
            mListener.onTurnPageComplete(DragDirection(), PageAnimation.TURNRESULT.TURNOVER);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mScroller.computeScrollOffset()) {
                    float currentX = mScroller.getCurrX();
                    // Progress maps to opacity: a scroller x of 40 gives per 0.6 and alpha 153,
                    // and an x of 100 gives 0.
                    float per = 1 - currentX / 100;
                    mAlpha = (int) (255f * per);
                    // When the turn began at one of the synthetic edge down points, the move point
                    // is held about 1.01 px inward. With width 1080, down 1079.91 and move 1078.9
                    // give offset -1.01 and direction 2. On the left, 0.09 and 1.1 give +1.01,
                    // above the threshold of 1, so the direction stays 1.
                    if (mDownTouch.x >= mWidth - 0.09f) {
                        mMoveTouch.x = mWidth- 1.1f;
                    } else if (mDownTouch.x <= 0.09f) {
                        mMoveTouch.x = 1.1f;
                    }
                    mListener.onTurnPageDoing();
                    obtainMessage(0).sendToTarget();
                } else {
                    // The loop ends when the 150 ms scroll finishes, and completion is reported
                    // with mDirection and mTurnResult.
                    mListener.onTurnPageComplete(mDirection, mTurnResult);
                }
            }
        }
    };
}
