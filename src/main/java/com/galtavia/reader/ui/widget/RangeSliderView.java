/*
 * Draws a horizontal track with seven evenly spaced dots and a thumb at the current step, filling
 * the track up to it. Every position comes from left() and stepWidth(), which keep one thumb
 * radius of room inside the padding at both ends. Each index change goes through moveTo, which
 * ignores out-of-range or unchanged values, redraws, and tells the listener the old and new index
 * and whether a touch caused it.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider over a fixed number of steps (the seven font sizes): a line with a dot per step, the
 * part up to the current step filled. Tapping or dragging moves to the nearest step.
 */
public class RangeSliderView extends View {

    public interface OnSlideListener {
        void onSlide(int oldIndex, int newIndex, boolean byUser);
    }

    /**
     * Seven dots with six gaps between them, indexes 0 to 6.
     */
    private static final int RANGE_COUNT = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mSlotHeight;
    private final float mThumbRadius;
    /**
     * Default colours; only the empty colour can be changed from outside.
     */
    private int mFilledColor = Color.parseColor("#72D0D0");
    private int mEmptyColor = Color.parseColor("#DDDDDD");
    private int mCurrentIndex;
    private OnSlideListener mListener;

    public RangeSliderView(Context context) {
        this(context, null);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotRadius = dp(3);
        mSlotHeight = dp(2);
        mThumbRadius = dp(9);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mListener = listener;
    }

    public void setEmptyColor(int color) {
        mEmptyColor = color;
        invalidate();
    }

    /**
     * Moves to index; the listener hears it as not made by the user.
     */
    public void setInitialIndex(int index) {
        moveTo(index, false);
    }

    /**
     * Moves one step up (increase) or down.
     */
    public void slideCurrentIndex(boolean increase) {
        // At either end the out-of-range index is dropped by moveTo, so nothing changes and no
        // callback fires.
        moveTo(mCurrentIndex + (increase ? 1 : -1), false);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    private void moveTo(int index, boolean byUser) {
        // mCurrentIndex starts at 0, so setInitialIndex(0) on a fresh view changes nothing and the
        // listener is not called.
        if (index < 0 || index >= RANGE_COUNT || index == mCurrentIndex) {
            return;
        }
        int old = mCurrentIndex;
        mCurrentIndex = index;
        invalidate();
        if (mListener != null) {
            mListener.onSlide(old, index, byUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb's diameter plus vertical padding unless the parent fixes it; width
        // follows the parent's spec.
        int height = resolveSize((int) (mThumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float stepWidth() {
        // Distance between neighbouring dots: a 320px view with no padding and a 27px thumb radius
        // gives (320 - 27 - 27) / 6, about 44.3px.
        return (getWidth() - getPaddingRight() - mThumbRadius - left()) / (RANGE_COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float step = stepWidth();
        float current = left() + step * mCurrentIndex;
        // The empty track and all dots go first, then the filled part and thumb on top in the
        // filled colour.
        mPaint.setColor(mEmptyColor);
        canvas.drawRect(left(), y - mSlotHeight / 2, left() + step * (RANGE_COUNT - 1), y + mSlotHeight / 2, mPaint);
        for (int i = 0; i < RANGE_COUNT; i++) {
            canvas.drawCircle(left() + step * i, y, mDotRadius, mPaint);
        }
        mPaint.setColor(mFilledColor);
        canvas.drawRect(left(), y - mSlotHeight / 2, current, y + mSlotHeight / 2, mPaint);
        canvas.drawCircle(current, y, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float step = stepWidth();
                // Before layout, or when the view is too narrow, the step can be zero or negative;
                // skipping avoids dividing by it.
                if (step > 0) {
                    // Rounds to the nearest dot and clamps to 0..6: with a 44px step, 30px past
                    // the first dot is 0.68, which rounds to index 1.
                    int index = Math.round((event.getX() - left()) / step);
                    moveTo(Math.max(0, Math.min(RANGE_COUNT - 1, index)), true);
                }
                // Down, move and up are all consumed so a drag keeps updating; other actions go to
                // the superclass.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
