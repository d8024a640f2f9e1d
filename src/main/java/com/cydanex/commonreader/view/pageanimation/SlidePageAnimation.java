/*
 * Slides one page over a fixed one, with a 40 px shadow at the moving page's right edge. Dragging
 * right pulls the previous page in over the still current page; dragging left pushes the current
 * page off to show the next page underneath. Touch handling and pageUp/pageDown set mDownTouch and
 * mMoveTouch. On release, startAnimation gives the remaining distance to a linear Scroller running
 * 200 ms, and the Handler loop copies its x back into mMoveTouch and calls onTurnPageDoing until
 * it ends with onTurnPageComplete. DragDirection decides both which neighbour is checked and which
 * layout Render draws.
 */
package com.cydanex.commonreader.view.pageanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class SlidePageAnimation extends PageAnimation {

    private Scroller mScroller;
    int[] mShadowColors;
    GradientDrawable mShadowDrawable;

    public SlidePageAnimation(Context context, int width, int height) {
        super(context, width, height);
        // LinearInterpolator keeps the slide at constant speed rather than easing.
        mScroller = new Scroller(context, new LinearInterpolator());

        // Gradient from semi-transparent black to fully transparent, left to right, so the shadow
        // is darkest where it touches the moving page's edge and fades away from it.
        mShadowColors = new int[]{0x55000000, 0x00000000};
        mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                mShadowColors);
        mShadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    public void startAnimation(int duration) {
        //如果没有前/后一页就返回
        if (DragDirection() == 1) {
            // A turn toward a missing neighbour ends at once as TURNFAIL without scrolling.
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

        int dx;
        if (canDragOver()) {//滚动到关闭位置
            mTurnResult = PageAnimation.TURNRESULT.TURNSUCCESS;
            // A committed turn scrolls until the offset reaches plus or minus mWidth: with width
            // 1080, down 900 and move 700, dx is -880 and the current page ends fully off the left
            // side.
            if (DragDirection() == 1)
                dx = mWidth - (int) (mMoveTouch.x - mDownTouch.x);
            else
                dx = -mWidth + (int) (mDownTouch.x - mMoveTouch.x);
        } else {//滚动到初始位置
            // A cancelled turn scrolls back to offset 0.
            mTurnResult = PageAnimation.TURNRESULT.TURNFAIL;
            dx = -((int) (mMoveTouch.x - mDownTouch.x));
        }

        mScroller.startScroll((int) mMoveTouch.x, 0, dx, 0, duration);
        mHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mHandler.removeMessages(0);
            mListener.onTurnPageComplete(mDirection, mTurnResult);
        }
    }

    /**
     * Commits on a tap or on any non-zero offset, so only a release exactly at the down x slides
     * back.
     */
    public boolean canDragOver() {
        if (mSingleClick) {
            return true;
        } else {
            if (Math.abs(mMoveTouch.x - mDownTouch.x) > 0f)
                return true;
        }
        return false;
    }

    @Override
    public void Render(Canvas canvas) {
        int touchX = (int) (mMoveTouch.x - mDownTouch.x);

        if (DragDirection() == 1) {
            if (mPrePageBitmap != null) {
                // The current page stays still; the previous page slides in from the left with its
                // right edge at touchX, where the shadow starts.
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
                canvas.drawBitmap(mPrePageBitmap, touchX - mWidth, 0, null);
                mShadowDrawable.setBounds(touchX, 0, touchX + 40, mHeight);
                mShadowDrawable.draw(canvas);
            } else {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            }
        } else {
            if (mNextPageBitmap != null) {
                // The next page lies still underneath; the current page moves left by the offset
                // and the shadow trails at its right edge, touchX + mWidth.
                canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
                canvas.drawBitmap(mCurPageBitmap, touchX, 0, null);
                mShadowDrawable.setBounds(touchX + mWidth, 0, mWidth + touchX + 40, mHeight);
                mShadowDrawable.draw(canvas);
            } else {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reset();
            // A new press stops any running scroll, which first reports that scroll's completion.
            abortAnimation();
            setDownPoint(event);
            setMovePoint(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves are ignored when the turn was cancelled or canStartAnim rejects the event, so
            // the move point stays where it was.
            if (mTurnCancel || !canStartAnim(event))
                return true;

            setMovePoint(event);

            if (!mInitSuccess) {
                // onTurnPageInit is retried on each accepted move until it succeeds.
                mInitSuccess = mListener.onTurnPageInit();
            }
            // A touch stays a tap until isMoveEnough accepts the movement; only then is progress
            // reported and isAnimStart set.
            if (mInitSuccess && isMoveEnough()) {
                mSingleClick = false;
                mListener.onTurnPageDoing();
                isAnimStart = true;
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
                    // An unprepared turn ends as TURNOVER without animating.
                    mListener.onTurnPageComplete(DragDirection(), PageAnimation.TURNRESULT.TURNOVER);
                }
            }
            reset();
        } else {
            // Other actions go to the base class handling; down, move and up always return true
            // here.
            return super.doTouchEvent(event);
        }
        return true;
    }

    @Override
    public int DragDirection() {
        // The result is stored in mDirection, which the completion callbacks use.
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
        // The 2 px rightward offset keeps direction 1 even when mIsLeftRightAllNextPage is set,
        // since DragDirection only forces 2 at offsets up to 1.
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
        // Synthetic 1 px leftward drag from the right edge, read as direction 2.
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
                // Each step moves the page to the scroller's x and reposts; once the scroller
                // reports finished, completion is sent with the stored direction and result.
                if (mScroller.computeScrollOffset()) {
                    float currentX = mScroller.getCurrX();
                    float currentY = mScroller.getCurrY();
                    mMoveTouch.x = currentX;
                    mMoveTouch.y = currentY;
                    mListener.onTurnPageDoing();
                    obtainMessage(0).sendToTarget();
                } else {
                    mListener.onTurnPageComplete(mDirection, mTurnResult);
                }
            }
        }
    };
}
