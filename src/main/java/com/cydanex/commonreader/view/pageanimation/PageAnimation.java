/*
 * Holds the touch points, per-gesture flags, page bitmaps and listener shared by page-turn
 * animations, whose subclasses implement pageUp, pageDown, Render and abortAnimation and report
 * through onTurnPageListener. A gesture opens with setDownPoint, which also picks the primary
 * pointer that getX, getY, setMovePoint and canStartAnim look up. The base doTouchEvent hands that
 * role between fingers, and reset() clears the gesture flags.
 */
package com.cydanex.commonreader.view.pageanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class PageAnimation {

    protected Context mContext;
    // 屏幕尺寸
    protected int mWidth;
    protected int mHeight;
    // 起始点
    protected PointF mDownTouch = new PointF();
    // 触碰点
    protected PointF mMoveTouch = new PointF();
    // 拖动方向 0:无 1:向右拖动(上一页) 2:向左拖动(下一页)
    protected int mDirection;

    protected int mDrawColor;
    protected Drawable mDrawable;

    //主指针id
    protected int mPrimaryPointerId;

    // 动画监听器
    protected onTurnPageListener mListener;

    // 初始化是否成功
    protected boolean mInitSuccess;

    // 取消翻页
    protected boolean mTurnCancel;

    // 是否是单击
    protected boolean mSingleClick;

    // 运行状态
    protected boolean isAnimStart;

    protected TURNRESULT mTurnResult;
    // 视图中当前显示、上一页、下一页的三个Bitmap对象
    protected Bitmap mPrePageBitmap = null;
    protected Bitmap mCurPageBitmap = null;
    protected Bitmap mNextPageBitmap = null;

    /**
     * Platform touch slop scaled for screen density, in pixels; canStartAnim requires horizontal
     * travel beyond it.
     */
    protected int mTouchSlop;

    // 点击左右两侧是否都翻到下一页
    protected boolean mIsLeftRightAllNextPage = false;
    /**
     * Signed x change made by the latest setMovePoint(MotionEvent); the float overload leaves it
     * unchanged.
     */
    protected float mLastMoveX;

    protected PageAnimation(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;

        mDirection = 0;
        mTurnResult = TURNRESULT.TURNSUCCESS;
        mInitSuccess = false;
        mTurnCancel = false;
        mSingleClick = true;
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

    }

    public abstract void pageUp();

    public abstract void pageDown();


    public void setAnimationListener(onTurnPageListener listener) {
        this.mListener = listener;
    }

    public abstract void Render(Canvas canvas);

    public void setBitmaps(Bitmap bm0, Bitmap bm1, Bitmap bm2) {
        mPrePageBitmap = bm0;
        mCurPageBitmap = bm1;
        mNextPageBitmap = bm2;
    }

    public abstract void abortAnimation();

    /**
     * Clears only the per-gesture flags; touch points, direction and primary pointer stay as they
     * were.
     */
    public void reset() {
        mInitSuccess = false;
        mTurnCancel = false;
        mSingleClick = true;
    }

    public void cancel() {
        // 取消本次翻页
        mTurnCancel = true;
    }

    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * Handles only a second finger going down or a finger lifting, re-anchoring both points on the
     * new primary pointer, and always returns false.
     */
    public boolean doTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        if (MotionEvent.ACTION_POINTER_UP == action) {
            if (event.getPointerId(index) == mPrimaryPointerId) {
                // 当前起始点发生了up，切换另外一个存活的pointer
                final int newPointerIndex = (index == 0 ? 1 : 0);
                mPrimaryPointerId = event.getPointerId(newPointerIndex);
                // Setting down and move together restarts the drag measurement from the new finger
                // instead of jumping.
                mDownTouch.x = mMoveTouch.x = event.getX(newPointerIndex) + 0.5f;
                mDownTouch.y = mMoveTouch.y = event.getY(newPointerIndex) + 0.5f;
                mSingleClick = true;
            }
        } else if (MotionEvent.ACTION_POINTER_DOWN == action) {
            // A newly pressed finger becomes primary and isAnimStart is cleared.
            mPrimaryPointerId = event.getPointerId(index);
            mDownTouch.x = mMoveTouch.x = event.getX(index) + 0.5f;
            mDownTouch.y = mMoveTouch.y = event.getY(index) + 0.5f;
            isAnimStart = false;
        }
        return false;
    }

    protected float getX(MotionEvent event) {
        final int index = event.findPointerIndex(mPrimaryPointerId);
        // findPointerIndex returns -1 when the primary pointer is not in the event, so the first
        // pointer's coordinate is used instead.
        if (index < 0) {
            return event.getX();
        } else {
            return event.getX(index);
        }
    }

    protected float getY(MotionEvent event) {
        final int index = event.findPointerIndex(mPrimaryPointerId);
        if (index < 0) {
            return event.getY();
        } else {
            return event.getY(index);
        }
    }

    /**
     * Must open each gesture: it records pointer 0 as primary, which the event-based lookups rely
     * on.
     */
    public void setDownPoint(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        mPrimaryPointerId = event.getPointerId(0);
        mDownTouch.x = mMoveTouch.x = x;
        mDownTouch.y = mMoveTouch.y = y;
        isAnimStart = false;
    }

    public void setMovePoint(MotionEvent event) {
        final int index = event.findPointerIndex(mPrimaryPointerId);
        // Events without the primary pointer leave both the move point and mLastMoveX untouched.
        if (index < 0) {
            return;
        }
        final float x = event.getX(index);
        final float y = event.getY(index);
        // Computed before mMoveTouch.x is overwritten; moving from 100 to 103 gives 3, enough for
        // isMoveEnough.
        mLastMoveX = x - mMoveTouch.x;
        mMoveTouch.x = x;
        mMoveTouch.y = y;
    }

    /**
     * Unlike the event overload, keeps mPrimaryPointerId as it is.
     */
    public void setDownPoint(float x, float y) {
        mDownTouch.x = mMoveTouch.x = x;
        mDownTouch.y = mMoveTouch.y = y;
        isAnimStart = false;
    }

    public void setMovePoint(float x, float y) {
        mMoveTouch.x = x;
        mMoveTouch.y = y;
    }

    public boolean isAnimStart() {
        return isAnimStart;
    }

    public boolean canStartAnim(MotionEvent event) {
        final int index = event.findPointerIndex(mPrimaryPointerId);
        if (index < 0) {
            return false;
        }
        final float x = event.getX(index);
        final float y = event.getY(index);
        final float xOffset = Math.abs(x - mDownTouch.x);
        final float yOffset = Math.abs(y - mDownTouch.y);
        // With slop 8 and down point (100, 200), a pointer at (115, 205) passes since 15 > 8 and
        // 15 > 5; at (105, 200) it fails.
        return xOffset > mTouchSlop && xOffset > yOffset;
    }

    //两次move事件之间的水平滑动距离是否不小于2
    protected boolean isMoveEnough() {
        // Sign is ignored, so leftward and rightward steps count alike.
        return Math.abs(mLastMoveX) >= 2;
    }

    /**
     * The base version returns the stored value; subclasses may recompute it from the touch
     * points.
     */
    public int DragDirection() {
        return mDirection;
    }

    public void setDrawColor(int mDrawColor) {
        this.mDrawColor = mDrawColor;
    }

    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    /**
     * getValue gives 0, 1 and 2, matching declaration order.
     */
    public enum TURNRESULT {
        TURNSUCCESS(0),/* 翻页动作成功 */
        TURNFAIL(1),    /* 翻页动作失败 */
        TURNOVER(2);    /* 无法再翻页 */

        private final int value;

        private TURNRESULT(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    /*
    * 翻页监听接口
    * */
    public interface onTurnPageListener {
        // 在初始化时回调方法
        boolean onTurnPageInit();

        // 在调用翻页动作之后马上回调此方法
        void onTurnPageDoing();

        // 在翻完页之后采取的通知动作
        void onTurnPageComplete(int direction, TURNRESULT result);
    }

    /**
     * Read by subclasses such as NonePageAnimation's DragDirection to send taps on both sides
     * forward.
     */
    public void setLeftRightAllNextPageClick(boolean isLeftRight){
        mIsLeftRightAllNextPage = isLeftRight;
    }
}
