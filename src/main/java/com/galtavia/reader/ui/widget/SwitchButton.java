/*
 * Draws an on/off switch itself instead of through CompoundButton's button drawable. A back
 * drawable fills the whole view, and a square thumb drawable sits inset by a 2 dp margin at the
 * left or right end, depending on isChecked. The defaults are a light grey rounded rectangle and a
 * white oval. setBackDrawable and setThumbDrawable replace them, and through drawableStateChanged
 * they receive the current drawable state when they are stateful, after which the view is redrawn.
 * The size defaults to 44 by 24 dp unless the measure specs force otherwise.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded back with a round thumb at its left (off) or right (on) end. Back and
 * thumb drawables follow the checked state; a click toggles it.
 */
public class SwitchButton extends CompoundButton {
    /**
     * Half the default height, so the default back has semicircular ends. Callers read it to build
     * a matching back drawable.
     */
    private final float mConerRadius;
    /**
     * 1 dp, read by callers building a back drawable; nothing in this class draws with it.
     */
    private final int mOffBgStroke;
    private final int mDefaultWidth;
    private final int mDefaultHeight;
    private final int mThumbMargin;
    private Drawable mBackDrawable;
    private Drawable mThumbDrawable;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultWidth = dp(44);
        mDefaultHeight = dp(24);
        mConerRadius = mDefaultHeight / 2f;
        mOffBgStroke = dp(1);
        mThumbMargin = dp(2);
        GradientDrawable back = new GradientDrawable();
        back.setCornerRadius(mConerRadius);
        back.setColor(Color.LTGRAY);
        mBackDrawable = back;
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(Color.WHITE);
        mThumbDrawable = thumb;
        // Clickable, so CompoundButton's click handling toggles the checked state and thus the
        // thumb side.
        setClickable(true);
    }

    /**
     * Converts dp to pixels for this display and truncates toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public float getConerRadius() {
        return mConerRadius;
    }

    public int getOffBgStroke() {
        return mOffBgStroke;
    }

    public void setBackDrawable(Drawable drawable) {
        mBackDrawable = drawable;
        // refreshDrawableState leads to drawableStateChanged, which gives the new drawable the
        // current state (such as checked) before it is drawn.
        refreshDrawableState();
        invalidate();
    }

    public void setThumbDrawable(Drawable drawable) {
        mThumbDrawable = drawable;
        refreshDrawableState();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default size unless the parent demands an exact size or caps it
        // below the default.
        setMeasuredDimension(resolveSize(mDefaultWidth, widthMeasureSpec), resolveSize(mDefaultHeight, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        // Only stateful drawables take the state; plain ones, like the defaults, look the same in
        // both positions and rely on the thumb's placement.
        if (mBackDrawable != null && mBackDrawable.isStateful()) {
            mBackDrawable.setState(state);
        }
        if (mThumbDrawable != null && mThumbDrawable.isStateful()) {
            mThumbDrawable.setState(state);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mBackDrawable != null) {
            mBackDrawable.setBounds(0, 0, width, height);
            mBackDrawable.draw(canvas);
        }
        if (mThumbDrawable != null) {
            // The thumb is a square as tall as the view minus both margins. For a 24 dp view at
            // density 2 (48 px high, 4 px margin), it is 40 px.
            int size = height - mThumbMargin * 2;
            // When checked, the thumb sits flush right: in an 88 px wide view, left = 88 - 4 - 40
            // = 44. When unchecked, it starts at 4.
            int left = isChecked() ? width - mThumbMargin - size : mThumbMargin;
            mThumbDrawable.setBounds(left, mThumbMargin, left + size, mThumbMargin + size);
            mThumbDrawable.draw(canvas);
        }
    }
}
