/*
 * Scroll view whose height is capped at 300dp and which reports finished user scrolls. onMeasure
 * lowers the height limit to the cap before the normal measure. onTouchEvent compares the scroll
 * offset at finger down with the offset at release or cancel to decide whether to notify the
 * listener.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that grows with its content up to a maximum height (300dp), and tells when the
 * user has finished a scroll.
 */
public class MaxHeightScrollView extends ScrollView {

    public interface onScrollFinishListener {
        void onScrollFinish();
    }

    private final int mMaxHeight;
    private onScrollFinishListener mScrollFinishListener;
    private int mDownScrollY;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                getResources().getDisplayMetrics());
    }

    public void setOnScrollFinishListener(onScrollFinishListener listener) {
        mScrollFinishListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Unspecified heights and limits above the cap become at-most 300dp, so short content is
        // wrapped and growth stops at the cap; smaller limits are kept.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || heightSize > mMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only touches that moved the content call the listener; the check runs before the
                // superclass handles the release, so a fling that follows is not waited for.
                if (getScrollY() != mDownScrollY && mScrollFinishListener != null) {
                    mScrollFinishListener.onScrollFinish();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
