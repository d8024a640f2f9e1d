/*
 * Stand-in for EasyRefreshLayout (com.ajguan.library, com.github.anzaizai, not served from Maven
 * Central): a pull-to-refresh container around one content view. Pulling the content down when it
 * is at its top moves it and the refresh header down; a release past the header's height either
 * starts a refresh (EasyEvent.onRefreshing, until refreshComplete) or, with spring-back turned off,
 * finishes the pull (EasyEvent.finishSpinner; the layout stays pulled until reset). The static
 * setters are the data-binding adapters of its refreshing, finishSpinner and easyEvent attributes.
 */
package com.ajguan.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.InverseBindingListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends ViewGroup {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();

        void finishSpinner();
    }

    /** Pulled distance per finger distance. */
    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_REFRESH_DP = 64;
    private static final int SCROLL_BACK_DURATION = 300;

    private final List<EasyEvent> mEvents = new ArrayList<>();
    private EasyEvent mBoundEvent;
    private InverseBindingListener mRefreshingListener;
    private InverseBindingListener mFinishSpinnerListener;

    private View mContentView;
    private View mHeaderView;

    private boolean mEnablePullToRefresh = true;
    private boolean mSpringback = true;
    private boolean mRefreshing;
    private boolean mFinishSpinner;
    private LoadModel mLoadModel = LoadModel.NONE;
    private int mHideDuration = SCROLL_BACK_DURATION;

    private final int mTouchSlop;
    private final int mDefaultRefreshDistance;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private int mOffset;
    private ValueAnimator mAnimator;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultRefreshDistance = (int) (DEFAULT_REFRESH_DP * context.getResources().getDisplayMetrics().density);
    }

    // ---------------------------------------------------------------- binding adapters

    @BindingAdapter(value = {"easyEvent", "refreshingAttrChanged", "finishSpinnerAttrChanged",
            "loadMoreAttrChanged"}, requireAll = false)
    public static void setEasyEvent(EasyRefreshLayout layout, EasyEvent event,
                                    InverseBindingListener refreshingAttrChanged,
                                    InverseBindingListener finishSpinnerAttrChanged,
                                    InverseBindingListener loadMoreAttrChanged) {
        if (layout.mBoundEvent != null) {
            layout.mEvents.remove(layout.mBoundEvent);
        }
        layout.mBoundEvent = event;
        if (event != null) {
            layout.mEvents.add(event);
        }
        layout.mRefreshingListener = refreshingAttrChanged;
        layout.mFinishSpinnerListener = finishSpinnerAttrChanged;
        // loadMoreAttrChanged: loading more is not offered (LoadModel.NONE only).
    }

    @BindingAdapter("refreshing")
    public static void setRefreshing(EasyRefreshLayout layout, boolean refreshing) {
        if (refreshing == layout.mRefreshing) {
            return;
        }
        if (refreshing) {
            layout.startRefreshing(false);
        } else {
            layout.refreshComplete();
        }
    }

    /**
     * Turning finishSpinner off while a pull is finished puts the layout back at rest.
     */
    @BindingAdapter("finishSpinner")
    public static void setFinishSpinner(EasyRefreshLayout layout, boolean finishSpinner) {
        if (finishSpinner == layout.mFinishSpinner) {
            return;
        }
        if (finishSpinner) {
            layout.mFinishSpinner = true;
        } else {
            layout.reset();
        }
    }

    // ---------------------------------------------------------------- settings

    public void addEasyEvent(EasyEvent event) {
        if (event != null && !mEvents.contains(event)) {
            mEvents.add(event);
        }
    }

    public boolean isEnablePullToRefresh() {
        return mEnablePullToRefresh;
    }

    public void setEnablePullToRefresh(boolean enable) {
        mEnablePullToRefresh = enable;
    }

    public void setSpringback(boolean springback) {
        mSpringback = springback;
    }

    /**
     * The model is stored but never read in this stub, so no load-more footer is shown and
     * EasyEvent.onLoadMore is never called, whatever model is set; the library itself loads more
     * at the end of the content unless the model is NONE.
     */
    public void setLoadMoreModel(LoadModel model) {
        mLoadModel = model;
    }

    public void setHideLoadViewAnimatorDuration(int duration) {
        mHideDuration = duration;
    }

    /**
     * The header sits above the content; an IRefreshHeader is told of the pull and the refresh.
     */
    public void setRefreshHeadView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(header);
        moveTo(mOffset);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isFinishSpinner() {
        return mFinishSpinner;
    }

    // ---------------------------------------------------------------- states

    public void refreshComplete() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).complete();
        }
        notifyChanged(mRefreshingListener);
        animateTo(0, mHideDuration, true);
    }

    /**
     * Back at rest at once: not refreshing, not finished, nothing pulled.
     */
    public void reset() {
        cancelAnimator();
        boolean wasRefreshing = mRefreshing;
        boolean wasFinished = mFinishSpinner;
        mRefreshing = false;
        mFinishSpinner = false;
        mDragging = false;
        moveTo(0);
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).reset();
        }
        if (wasRefreshing) {
            notifyChanged(mRefreshingListener);
        }
        if (wasFinished) {
            notifyChanged(mFinishSpinnerListener);
        }
    }

    private void startRefreshing(boolean byUser) {
        mRefreshing = true;
        if (mHeaderView instanceof IRefreshHeader) {
            ((IRefreshHeader) mHeaderView).refreshing();
        }
        animateTo(getRefreshDistance(), SCROLL_BACK_DURATION, false);
        if (byUser) {
            notifyChanged(mRefreshingListener);
            for (EasyEvent event : new ArrayList<>(mEvents)) {
                event.onRefreshing();
            }
        }
    }

    private void finishPull() {
        mFinishSpinner = true;
        notifyChanged(mFinishSpinnerListener);
        for (EasyEvent event : new ArrayList<>(mEvents)) {
            event.finishSpinner();
        }
    }

    private static void notifyChanged(InverseBindingListener listener) {
        if (listener != null) {
            listener.onChange();
        }
    }

    private int getRefreshDistance() {
        int height = mHeaderView != null ? mHeaderView.getMeasuredHeight() : 0;
        return height > 0 ? height : mDefaultRefreshDistance;
    }

    // ---------------------------------------------------------------- layout

    private View getContentView() {
        if (mContentView == null || mContentView.getParent() != this) {
            mContentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView) {
                    mContentView = child;
                    break;
                }
            }
        }
        return mContentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View content = getContentView();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        }
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContentView();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            int height = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top - height, left + mHeaderView.getMeasuredWidth(), top);
        }
        moveTo(mOffset);
    }

    private void moveTo(int offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(offset);
            if (mHeaderView instanceof IRefreshHeader && !mRefreshing) {
                ((IRefreshHeader) mHeaderView).onPull(offset, getRefreshDistance(), mDragging);
            }
        }
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateTo(int target, int duration, final boolean resetAtEnd) {
        cancelAnimator();
        if (mOffset == target) {
            if (resetAtEnd && mHeaderView instanceof IRefreshHeader) {
                ((IRefreshHeader) mHeaderView).reset();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mOffset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!cancelled && resetAtEnd && mHeaderView instanceof IRefreshHeader) {
                    ((IRefreshHeader) mHeaderView).reset();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    // ---------------------------------------------------------------- touch

    private boolean canPull() {
        View content = getContentView();
        return mEnablePullToRefresh && !mRefreshing && !mFinishSpinner && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                    mLastY = ev.getY();
                    cancelAnimator();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging) {
                    if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                        mDragging = true;
                        mLastY = ev.getY();
                        cancelAnimator();
                    }
                    return mDragging;
                }
                float dy = (ev.getY() - mLastY) * DRAG_RATE;
                mLastY = ev.getY();
                moveTo(Math.max(0, (int) (mOffset + dy)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                onRelease();
                return true;
            }
        }
        return mDragging;
    }

    private void onRelease() {
        if (mOffset >= getRefreshDistance()) {
            if (mSpringback) {
                startRefreshing(true);
            } else {
                finishPull();
            }
        } else {
            animateTo(0, SCROLL_BACK_DURATION, true);
        }
    }
}
