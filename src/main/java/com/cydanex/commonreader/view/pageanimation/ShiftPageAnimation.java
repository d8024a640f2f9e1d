/*
 * Slides the current page and its neighbour side by side by the horizontal drag offset, so both
 * pages move together across the view. Touches and the pageUp/pageDown calls fill mDownTouch and
 * mMoveTouch. DragDirection turns their difference into 1, which uses the previous page bitmap, or
 * 2, which uses the next one. startAnimation hands the remaining distance to a Scroller, and a
 * Handler loops on message 0: it copies the scroller's x into mMoveTouch and calls onTurnPageDoing
 * until the scroll ends, when onTurnPageComplete gets the stored direction and result. Render
 * reads the same touch points, so it draws the frame the loop last set.
 */
package com.cydanex.commonreader.view.pageanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Scroller;

public class ShiftPageAnimation extends PageAnimation {

    /**
     * Default-interpolated scroller whose x position replaces mMoveTouch.x on each animation step.
     */
    private Scroller mScroller;

    public ShiftPageAnimation(Context context, int width, int height) {
        super(context, width, height);
        mScroller = new Scroller(context);
    }

    public void startAnimation(int duration) {

        // Without a bitmap for the page in the drag direction, the turn is reported as TURNFAIL at
        // once and no scroll starts.
        if (DragDirection() == 1) {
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
        if (canDragOver()) {// 滚动到关闭位置
            mTurnResult = PageAnimation.TURNRESULT.TURNSUCCESS;
            // dx carries the move point until its offset from the down point is exactly plus or
            // minus mWidth. With width 1080, down 100 and move 300, the offset is 200 and dx is
            // 880, ending at 1180, where the previous page is drawn at x 0. Leftward, with down
            // 900 and move 700, dx is -880, ending at offset -1080.
            if (DragDirection() == 1)
                dx = mWidth - (int) (mMoveTouch.x - mDownTouch.x);
            else
                dx = -mWidth + (int) (mDownTouch.x - mMoveTouch.x);
        } else {// 滚动到原来位置
            mTurnResult = PageAnimation.TURNRESULT.TURNFAIL;
            // Scrolling back by the current offset returns the move point to the down point,
            // offset 0.
            dx = -((int) (mMoveTouch.x - mDownTouch.x));
        }

        // The scroll starts from the current finger x; posting message 0 starts the Handler loop
        // that applies each scroller step.
        mScroller.startScroll((int) mMoveTouch.x, 0, dx, 0, duration);
        mHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void abortAnimation() {
        // Only a running scroll is stopped; the listener still gets onTurnPageComplete with the
        // direction and result chosen when that scroll began.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mHandler.removeMessages(0);
            mListener.onTurnPageComplete(mDirection, mTurnResult);
        }
    }

    /**
     * A tap always commits the turn; a drag commits only past an eighth of the width, e.g. more
     * than 135 px on a 1080 px view (integer division).
     */
    public boolean canDragOver() {
        if (mSingleClick) {
            return true;
        } else {
            if (Math.abs(mMoveTouch.x - mDownTouch.x) > mWidth / 8)
                return true;
        }
        return false;
    }

    @Override
    public void Render(Canvas canvas) {
        // Offset of the move point from the down point; positive when dragging right.
        int touchX = (int) (mMoveTouch.x - mDownTouch.x);
        if (mCurPageBitmap == null || mCurPageBitmap.isRecycled())
            return;

        // Dragging right puts the previous page just left of the current one: with offset 200 on a
        // 1080 px view it is drawn at -880 and the current page at 200. Without that neighbour the
        // current page is drawn unmoved.
        if (DragDirection() == 1) {
            if (mPrePageBitmap != null) {
                int left = touchX - mWidth;
                canvas.drawBitmap(mPrePageBitmap, left, 0, null);
                canvas.drawBitmap(mCurPageBitmap, touchX, 0, null);
            } else {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            }
        } else {
            // Dragging left puts the next page just right of the current one, at mWidth plus the
            // negative offset.
            if (mNextPageBitmap != null) {
                canvas.drawBitmap(mCurPageBitmap, touchX, 0, null);
                canvas.drawBitmap(mNextPageBitmap, mWidth + touchX, 0, null);
            } else {
                canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press clears earlier state and stops any running scroll before the new down
            // and move points are stored.
            reset();
            abortAnimation();
            setDownPoint(event.getX(), event.getY());
            setMovePoint(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mTurnCancel)
                return true;

            // Any move ends the tap state, so on release canDragOver applies the eighth-of-width
            // rule.
            mSingleClick = false;
            setMovePoint(event.getX(), event.getY());

            // onTurnPageInit is retried on each move until it returns true; progress is reported
            // only after it succeeds.
            if (!mInitSuccess) {
                mInitSuccess = mListener.onTurnPageInit();
            }
            if (mInitSuccess) {
                mListener.onTurnPageDoing();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mTurnCancel) {
                // A tap with no prepared turn becomes a 1 px drag: the left half gives offset +1
                // and direction 1, the right half gives -1 and direction 2.
                if (!mInitSuccess && mSingleClick) {
                    if (mDownTouch.x < mWidth / 2)
                        mMoveTouch.x = mDownTouch.x + 1;
                    else
                        mMoveTouch.x = mDownTouch.x - 1;

                    mInitSuccess = mListener.onTurnPageInit();
                }
                if (mInitSuccess) {
                    startAnimation(800);
                } else {
                    // When the turn could not be prepared, completion is reported with TURNOVER
                    // and no animation runs.
                    mListener.onTurnPageComplete(DragDirection(), PageAnimation.TURNRESULT.TURNOVER);
                }
            }
            reset();
        }
        return true;
    }

    @Override
    public int DragDirection() {
        // Also stores the result in mDirection, which the Handler and abortAnimation pass to
        // onTurnPageComplete.
        if (mMoveTouch.x > mDownTouch.x)
            mDirection = 1;
        else
            mDirection = 2;

        //左右都翻下一页时，几乎没有移动则按向后翻页处理
        if (mIsLeftRightAllNextPage && Math.abs(mMoveTouch.x - mDownTouch.x) <= 1) {
            // With mIsLeftRightAllNextPage set, a left-half tap (offset +1) lands here and turns
            // forward.
            mDirection = 2;
        }
        return mDirection;
    }

    @Override
    public void pageUp() {
        reset();
        abortAnimation();
        // Synthetic 2 px rightward drag near the left edge, read as direction 1. The 0.09 values
        // are also the edge markers checked by SpecialSlidePageAnimation.
        setDownPoint(0.09f, mHeight);
        // An offset of 2 stays above the test for offsets up to 1 in DragDirection, so this stays
        // direction 1 even when mIsLeftRightAllNextPage is set.
        setMovePoint(2.09f, mHeight);
        mInitSuccess = mListener.onTurnPageInit();
        if (mInitSuccess) {
            startAnimation(800);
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
            startAnimation(800);
        } else {
            mListener.onTurnPageComplete(DragDirection(), PageAnimation.TURNRESULT.TURNOVER);
        }
    }

    /**
     * Bound to the Looper of the thread that creates this object; each message advances the
     * scroller once and reposts itself, so frames follow the message queue.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // computeScrollOffset returns false once the duration has passed, and the loop
                // then ends with the completion callback.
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
