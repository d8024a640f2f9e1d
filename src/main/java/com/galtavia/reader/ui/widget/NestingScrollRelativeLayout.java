/*
 * Watches vertical nested scrolls from a descendant and animates the header view's layout height
 * between 0 and its starting height, collapsing it on upward scrolls and expanding it on downward
 * ones. The header is looked up lazily by XML-configured ID anywhere up the ancestor chain, and
 * its layout height at that first lookup becomes the expanded height. onNestedScroll adds up
 * consumed dy in one direction and starts startHeadAnim once the total reaches the touch slop; the
 * total resets on a direction change or when the header is already in the target state.
 * startHeadAnim also toggles the optional shadow view and notifies the callback, and while an
 * animation is running further scroll input is ignored.
 */
package com.galtavia.reader.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.galtavia.reader.R;

//根据嵌套滑动的方向和距离,以动画展开或收起header view.
public class NestingScrollRelativeLayout extends RelativeLayout implements NestedScrollingParent {
    /**
     * Holds the most recent animator; a started or running one makes onNestedScroll drop scroll
     * input.
     */
    private ValueAnimator mAnimator;
    //head view默认的高度.
    private int mHeaderViewHeight = 0;
    private View mHeaderView;
    //头部的自定义id. 在xml中配置
    private int mHeaderViewId = 0;
    private NestingScrollCallBack mCallBack;
    //阴影控件.
    private View mShadowView;
    //阴影控件的id. 在XML中配置.
    private int mShadowViewId = 0;
    //上一次滑动的距离
    private int mPerDyConsumed;
    //当前头部的状态,默认展开状态.
    private boolean expand = true;
    //嵌套滑动帮助类
    private final NestedScrollingParentHelper mNestedScrollingParentHelper;
    //系统最小滑动距离.
    private int mTouchSlop;
    //滑动的距离
    private int mConsumedY = 0;

    public NestingScrollRelativeLayout(Context context) {
        this(context, null);
    }

    public NestingScrollRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestingScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestingScrollRelativeLayout, 0, 0);
        mHeaderViewId = a.getResourceId(R.styleable.NestingScrollRelativeLayout_headerViewId, 0);
        mShadowViewId = a.getResourceId(R.styleable.NestingScrollRelativeLayout_shadowViewId, 0);
        a.recycle();
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    /**
     * The expanded height is read from lp.height on the first lookup only, so it must happen
     * before any animation has changed that height.
     */
    private View getHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = findHeaderView(NestingScrollRelativeLayout.this);
            mHeaderViewHeight = mHeaderView.getLayoutParams().height;
        }
        return mHeaderView;
    }

    private View getShadowView() {
        if (mShadowView == null) {
            if (mShadowViewId > 0) {
                mShadowView = NestingScrollRelativeLayout.this.findViewById(mShadowViewId);
            }
        }
        return mShadowView;
    }

    /**
     * Searches the parent's subtree for the header ID, climbing one level each time it is not
     * found, so the nearest ancestor whose subtree contains the ID wins; at the root, the root's
     * own subtree is searched and the result returned even if null.
     */
    private View findHeaderView(ViewGroup parentView) {
        ViewParent parent = parentView.getParent();
        if (parent == null) {
            return parentView.findViewById(mHeaderViewId);
        }
        ViewGroup tempView = (ViewGroup) parent;
        View view = tempView.findViewById(mHeaderViewId);
        if (view == null) {
            view = findHeaderView(tempView);
        }
        return view;
    }


    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean isCoupleAxes;
        // Accepts only vertical scrolls while enabled; a callback, when set, can veto with
        // nestedScrollEnabled().
        isCoupleAxes = isEnabled() && (axes & SCROLL_AXIS_VERTICAL) != 0;

        if (mCallBack != null) {
            isCoupleAxes = mCallBack.nestedScrollEnabled() && isCoupleAxes;
        }
        return isCoupleAxes;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {

        if (mAnimator != null) {
            if (mAnimator.isStarted() || mAnimator.isRunning()) {
                return;
            } else {
                mAnimator = null;
            }
        }

        // Deltas of -1, 0 and 1 return here, before mPerDyConsumed is updated.
        if (Math.abs(dyConsumed) < 2) return; //忽略过小的偏移。


        //记录上一次y偏移值.
        int tempDy;
        tempDy = mPerDyConsumed;
        //记录当前y偏移值.根据累计y偏移量判定是否显示与隐藏HeadView
        mPerDyConsumed = dyConsumed;

        //滑动方向改变时重新累计.
        if ((dyConsumed > 0 && tempDy < 0) || (dyConsumed < 0 && tempDy > 0)) {
            mConsumedY = dyConsumed;
            return;
        }


        if (dyConsumed > 0) { //上滑
            ViewGroup.LayoutParams lp = getHeaderView().getLayoutParams();
            // The header is already collapsed, so there is nothing to hide and the accumulated
            // distance is cleared.
            if (lp.height == 0) {
                mConsumedY = 0;
                return;
            }
        } else { //下滑
            ViewGroup.LayoutParams lp = getHeaderView().getLayoutParams();
            if (lp.height == mHeaderViewHeight) {
                mConsumedY = 0;
                return;
            }
        }

        // Example: touch slop 16, upward deltas 6, 6, 6 give totals 6, 12, 18; the third reaches
        // the slop and calls startHeadAnim(false), which collapses. A negative total expands.
        mConsumedY += dyConsumed;
        if (mConsumedY != 0) {
            if (Math.abs(mConsumedY) >= mTouchSlop) {
                startHeadAnim(mConsumedY < 0);
            }
        }
    }

    //根据手势触发，动态显示或隐藏header view
    private void startHeadAnim(boolean isExpand) {
        // Always animates from one end to the other (0 and full height), not from the current
        // height, and clears mConsumedY afterwards.
        initAnimator();
        if (isExpand) {
            mAnimator.setIntValues(0, mHeaderViewHeight);
            //隐藏阴影。
            setShadowViewVisibility(false);

            if (mCallBack != null) {
                mCallBack.headerViewHide(false);
            }
        } else {
            mAnimator.setIntValues(mHeaderViewHeight, 0);
            //显示阴影
            setShadowViewVisibility(true);

            if (mCallBack != null) {
                mCallBack.headerViewHide(true);
            }
        }
        mAnimator.start();
        mConsumedY = 0;
    }

    private void setShadowViewVisibility(boolean visiable) {
        View v = getShadowView();

        if (v != null) {
            v.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a new animator each time with no duration set, so ValueAnimator's default duration
     * applies. Each frame writes the value into the header's lp.height and requests layout; expand
     * is true for any nonzero value and becomes false only at 0.
     */
    private void initAnimator() {
        mAnimator = new ValueAnimator();
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((Integer) animation.getAnimatedValue() == 0) {
                    expand = false;
                } else {
                    expand = true;
                }


                ViewGroup.LayoutParams lp = getHeaderView().getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                getHeaderView().requestLayout();
            }
        });
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollingParentHelper.onStopNestedScroll(target);
        // Cleared so the next gesture's first delta is not treated as a direction change.
        mPerDyConsumed = 0;
    }


    /**
     * Flings are never consumed here, so the child handles them alone.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    public void setNestingScrollCallBack(NestingScrollCallBack callBack) {
        mCallBack = callBack;
    }

    public interface NestingScrollCallBack {
        // 设置为true则启动嵌套滑动, 设置为false则禁止嵌套滑动
        boolean nestedScrollEnabled();

        //header view 显示或者隐藏回调
        void headerViewHide(boolean hide);
    }

    /**
     * Does nothing while expand is true, which is the default until an animation frame reaches 0.
     * Otherwise it animates from 0 to full height, hides the shadow and reports
     * headerViewHide(false); unlike startHeadAnim, it leaves mConsumedY unchanged.
     */
    public void ExpandHeaderView() {
        if(expand) {
            return;
        }

        if(mAnimator != null) {
            mAnimator = null;
        }
        initAnimator();
        mAnimator.setIntValues(0, mHeaderViewHeight);
        //隐藏阴影。
        setShadowViewVisibility(false);

        if (mCallBack != null) {
            mCallBack.headerViewHide(false);
        }
        mAnimator.start();
    }
}
