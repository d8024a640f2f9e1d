/*
 * A RelativeLayout that detects mostly horizontal swipes and reports left or right through
 * listeners. Every intercepted event is fed to a GestureDetector whose onFling decides the
 * direction. A horizontal drag past the touch slop makes onInterceptTouchEvent take the gesture
 * from children, after which onTouchEvent keeps feeding the same detector. Touches inside a
 * registered ignore view skip both checks. Data-binding adapters expose a two-way leftDirection
 * attribute whose change event fires on each left fling.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.databinding.InverseBindingMethod;
import android.databinding.InverseBindingMethods;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 带滑动功能的RelativeLayout
 */
@InverseBindingMethods({
        @InverseBindingMethod(type = FlingRelativeLayout.class, attribute = "leftDirection"),
})
public class FlingRelativeLayout extends RelativeLayout {

    // This is the largest |dy|/|dx| ratio that counts as horizontal: the vertical travel must be
    // under 35% of the horizontal travel.
    private final float RATIO = 0.35f;
    private View mCareView;
    private View mIgnoreView;

    // 完全忽略
    private View mExtraCareView;
    private View mExtraIgnoreView;

    private Context mContext;

    private int mLastX;
    private int mLastY;
    private int mDownX;
    private int mDownY;
    private int mTouchSlop;
    // Comparing squared distances against this value avoids a square root in onFling.
    private int mTouchSlopSquare;

    private boolean mIsBeiginDrag = false;

    private boolean mLeftDirection;

    // Each left fling calls the bound listener first and then notifies two-way binding, which
    // reads the value back through isLeftDirection.
    @BindingAdapter(value = {"leftDirectionListener", "leftDirectionAttrChanged"}, requireAll = false)
    public static void setLeftDirectionListener(final FlingRelativeLayout LayoutView, final IRelativeLeftDirectionListener listenerParam, final InverseBindingListener inverseBindingListener) {
        // Set the listener
        LayoutView.setLeftDirectionListener(new IRelativeLeftDirectionListener() {

            @Override
            public void onLeftDirection() {

                if (listenerParam != null) {
                    listenerParam.onLeftDirection();
                }
                if (inverseBindingListener != null) {
                    inverseBindingListener.onChange();
                }
            }

        });
    }

    @BindingAdapter("leftDirection")
    public static void setLeftDirection(FlingRelativeLayout layout, boolean lD) {
        // Writing only on a change is the usual guard in two-way binding against feedback loops.
        if (layout.isLeftDirection() != lD)
            layout.setLeftDirection(lD);
    }

    public interface IRelativeLeftDirectionListener {

        void onLeftDirection();

    }

    public interface IRelativeRightDirectionListener {

        void onRightDirection();

    }

    private IRelativeLeftDirectionListener mLdListener;

    private IRelativeRightDirectionListener mRdListener;

    public FlingRelativeLayout(Context context) {
        super(context);

        init(context);
    }

    public FlingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public FlingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public boolean isLeftDirection() {
        return mLeftDirection;
    }

    public FlingRelativeLayout setLeftDirection(boolean leftDirection) {
        mLeftDirection = leftDirection;
        return this;
    }

    private void init(Context context) {

        this.mContext = context;
        this.mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        // The slop comes from the platform's scaled value for this display.
        mTouchSlopSquare = mTouchSlop * mTouchSlop;

        mSimpleGestureDetector = new GestureDetector(
                context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                        // When xd is 0, the ratio below is infinite or NaN, so the comparison is
                        // false and nothing fires.
                        if (e1 != null && e2 != null) {

                            float x1 = e1.getX();
                            float y1 = e1.getY();
                            float x2 = e2.getX();
                            float y2 = e2.getY();


                            float xd = x2 - x1;
                            float yd = y2 - y1;

                            // For example, with a slop of 8 px the squared threshold is 64, and a
                            // fling moving 100 px left and 20 px down gives 10400, which passes.
                            if (xd * xd + yd * yd > mTouchSlopSquare) {

                                // For that fling, 20/100 is 0.2, which is under 0.35, and xd is
                                // negative, so the left listener fires.
                                if (Math.abs(yd) / Math.abs(xd) < RATIO) {

                                    if (xd > 0) {

                                        if (mRdListener != null) {
                                            mRdListener.onRightDirection();
                                        }

                                    } else {

                                        if (mLdListener != null) {
                                            mLdListener.onLeftDirection();
                                        }

                                    }

                                    return true;
                                }

                            }

                        }

                        return false;
                    }

                });
    }

    // Touches inside the ignore view are left to children only while both views are visible.
    public void addIgnoreView(View ignoreView, View careView) {
        this.mExtraIgnoreView = ignoreView;
        this.mExtraCareView = careView;
    }

    Rect mEventRect = new Rect();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (mIgnoreView != null && mCareView != null && mCareView.getVisibility() == VISIBLE) {

            mIgnoreView.getHitRect(mEventRect);
            offsetDescendantRectToMyCoords(mIgnoreView, mEventRect);
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            if (mEventRect.contains(x, y)) {

                // For touches in an ignore region, the decision is left to the default
                // RelativeLayout interception, and the gesture detector never sees that event.
                return super.onInterceptTouchEvent(ev);
            }

        }

        if (mExtraIgnoreView != null && mExtraIgnoreView.getVisibility() == VISIBLE
                && mExtraCareView != null && mExtraCareView.getVisibility() == VISIBLE) {

            mEventRect.setEmpty();
            mExtraIgnoreView.getHitRect(mEventRect);
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            if (mEventRect.contains(x, y)) {

                return super.onInterceptTouchEvent(ev);
            }

        }

        int action = ev.getAction();

        // Feeding the detector here lets it see the DOWN and MOVE events that children consume, so
        // flings are still detected before interception.
        if (mSimpleGestureDetector != null) {

            mSimpleGestureDetector.onTouchEvent(ev);

        }

        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = (int) ev.getX();
                mLastY = mDownY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastX = (int) ev.getX();
                mLastY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                final float xDistance = Math.abs(ev.getX() - mDownX);
                final float yDistance = Math.abs(ev.getY() - mDownY);
                // If the pointer has moved only vertically, xDistance is 0 and trend is infinite
                // or NaN, which fails the check below.
                final float trend = yDistance / xDistance;

                mLastX = (int) ev.getX();
                mLastY = (int) ev.getY();

                // For example, a DOWN at (100,200) and a MOVE to (140,210) give 40 and 10, a trend
                // of 0.25, so the layout intercepts when the slop is below 40.
                if (xDistance > mTouchSlop && trend < RATIO) {
                    mIsBeiginDrag = true;
                    return true;
                } else {
                    mIsBeiginDrag = false;
                }

                break;

            default:
                break;
        }

        return false;

    }

    private GestureDetector mSimpleGestureDetector = null;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        mLastX = (int) ev.getX();
        mLastY = (int) ev.getY();

        if (mSimpleGestureDetector != null) {

            // After interception, the rest of the gesture reaches the detector here, and the
            // detector's result decides whether the layout keeps the events.
            return mSimpleGestureDetector.onTouchEvent(ev);

        } else {

            return super.onTouchEvent(ev);

        }

    }

    public void setLeftDirectionListener(IRelativeLeftDirectionListener l) {
        mLdListener = l;
    }

    public void setRightDirectionListener(IRelativeRightDirectionListener r) {
        mRdListener = r;
    }

}
