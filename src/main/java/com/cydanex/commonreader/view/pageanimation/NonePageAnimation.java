/*
 * Turns pages instantly with nothing drawn, mapping touches or page requests to a direction and a
 * listener callback. Each gesture sets the inherited down and move points and asks onTurnPageInit
 * whether a turn may start, then reports onTurnPageComplete with DragDirection() and TURNSUCCESS
 * or TURNOVER. pageUp and pageDown fake a tiny drag so the same direction rule applies.
 */
package com.cydanex.commonreader.view.pageanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class NonePageAnimation extends PageAnimation {

    public NonePageAnimation(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    public void abortAnimation() {
    }

    @Override
    public int DragDirection() {
        // Gives 0 for no horizontal motion, 1 for rightward and 2 for leftward, counting a drag
        // only if horizontal travel exceeds 0.176 times vertical; dx 10 with dy 50 gives 0.2 and
        // counts, while dy 60 gives 0.167 and yields 0.
        if (mMoveTouch.x == mDownTouch.x) {
            mDirection = 0;
        } else if (mMoveTouch.x > mDownTouch.x) {
            float xDis = (mMoveTouch.x - mDownTouch.x);
            float yDis = Math.abs(mMoveTouch.y - mDownTouch.y);

            if (yDis == 0)
                mDirection = 1;
            else if ((xDis / yDis) > 0.176) { // 水平偏移与竖直偏移之比大于0.176则有效
                mDirection = 1;
            } else {
                mDirection = 0;
            }
        } else {
            float xDis = (mDownTouch.x - mMoveTouch.x);
            float yDis = Math.abs(mMoveTouch.y - mDownTouch.y);

            if (yDis == 0)
                mDirection = 2;
            else if ((xDis / yDis) > 0.176) { // 水平偏移与竖直偏移之比大于0.176则有效
                mDirection = 2;
            } else {
                mDirection = 0;
            }
        }

        // With the flag set, any horizontal travel of at most one pixel, including a tap nudged by
        // one pixel in doTouchEvent, is forced to 2, so taps on either side go forward.
        if(mIsLeftRightAllNextPage && Math.abs(mMoveTouch.x - mDownTouch.x) <= 1){
            mDirection = 2;
        }

        return mDirection;
    }

    @Override
    public void pageDown() {
        reset();
        abortAnimation();
        // A one-pixel leftward offset with equal y makes DragDirection() return 2.
        setDownPoint(mWidth-0.09f , mHeight);
        setMovePoint(mWidth-1.09f, mHeight);
        mInitSuccess = mListener.onTurnPageInit();
        if (mInitSuccess) {
            mListener.onTurnPageComplete(DragDirection(), TURNRESULT.TURNSUCCESS);
        }else {
            mListener.onTurnPageComplete(DragDirection(), TURNRESULT.TURNOVER);
        }
    }

    @Override
    public void pageUp() {
        reset();
        abortAnimation();
        // A 2 pixel rightward offset makes DragDirection() yield 1 (previous page).
        setDownPoint(0.09f, mHeight);
        // Because the offset is over one pixel, the mIsLeftRightAllNextPage override does not turn
        // this into 2.
        setMovePoint(2.09f, mHeight);
        mInitSuccess = mListener.onTurnPageInit();
        if (mInitSuccess) {
            mListener.onTurnPageComplete(DragDirection(), TURNRESULT.TURNSUCCESS);
        }else {
            mListener.onTurnPageComplete(DragDirection(), TURNRESULT.TURNOVER);
        }
    }

    @Override
    public boolean doTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reset();
            abortAnimation();

            setDownPoint(event.getX(), event.getY());
            setMovePoint(event.getX(), event.getY());
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // After cancel(), moves and the release are ignored until reset() clears the flag.
            if (!mTurnCancel) {
                mSingleClick = false;

                setMovePoint(event.getX(), event.getY());
                if (!mInitSuccess) {
                    mInitSuccess = mListener.onTurnPageInit();
                }
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mTurnCancel) {

                // 单击时按点击位置所在半屏决定翻页方向
                if (!mInitSuccess && mSingleClick) {
                    // A tap that never started a turn is nudged one pixel toward the centre: on a
                    // 1080-wide view, x 300 becomes 301 and gives 1, and x 800 becomes 799 and
                    // gives 2.
                    if(mDownTouch.x < mWidth/2){
                        mMoveTouch.x = mDownTouch.x + 1;
                    }else{
                        mMoveTouch.x = mDownTouch.x - 1;
                    }
                    mInitSuccess = mListener.onTurnPageInit();
                }

                if (mInitSuccess) {
                    mListener.onTurnPageComplete(DragDirection(), TURNRESULT.TURNSUCCESS);
                }
                else {
                    mListener.onTurnPageComplete(DragDirection(), TURNRESULT.TURNOVER);
                }
            }

            reset();
        }
        return true;
    }

    @Override
    public void Render(Canvas canvas) {

    }
}
