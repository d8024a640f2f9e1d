/*
 * Text view whose background corners are rounded to a radius that defaults to half its measured
 * height, giving a pill shape. The rounding runs after every measure and whenever a different
 * background is set after construction. A GradientDrawable background gets its corner radius set
 * in place. A ColorDrawable is replaced by a GradientDrawable of the same colour, drawn as a
 * stroke when a stroke width attribute is given. A StateListDrawable is walked child by child
 * through reflection, and if that throws an unchecked exception the children are read from its
 * container state instead.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.galtavia.reader.R;

import java.lang.reflect.Method;

public class CircularButton extends AppCompatTextView {
    private int mPressColor;
    private int mStrokeWidth = 0;
    /**
     * -1 means not yet set. The first onMeasure replaces it with half the measured height, and
     * since setRadius refuses negatives and later measures skip that step, the value is kept from
     * then on.
     */
    private float mRadius = -1;
    /**
     * False while the super constructor runs, so a background applied from XML then is not
     * processed before init has read the stroke and press attributes; onMeasure handles it later.
     */
    private boolean mInitialized;

    public CircularButton(Context context) {
        this(context, null);
    }

    public CircularButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularButton);
        // Defaults of 0 mean a filled shape with no stroke and no press colour.
        mStrokeWidth = a.getDimensionPixelSize(R.styleable.CircularButton_circleStrokeWidth, 0);
        mPressColor = a.getColor(R.styleable.CircularButton_circlePressColor, 0);
        a.recycle();
        mInitialized = true;
    }

    public void setRadius(float radius) {
        if (radius >= 0)
            this.mRadius = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Half the height, e.g. 48 px tall gives radius 24.
        if (mRadius == -1)
            mRadius = getMeasuredHeight() >> 1;

        clipBackground();
    }

    private void clipBackground() {
        float radius = this.mRadius;

        // Backgrounds of other types are left as they are.
        Drawable background = getBackground();
        if (background instanceof GradientDrawable)
            setCornerRadius((GradientDrawable) background, radius);
        else if (background instanceof StateListDrawable)
            handledStateListDrawable((StateListDrawable) background, radius);
        else if (background instanceof ColorDrawable) {
            // The replacement is a GradientDrawable, so later passes take the first branch and
            // only reset its radius.
            GradientDrawable circularDrawable = creageGradientDrawable((ColorDrawable) background);
            setCornerRadius(circularDrawable, radius);
            setBackgroundDrawable(circularDrawable);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // Only a different drawable instance triggers processing, so setting the same background
        // again does nothing extra.
        boolean update = getBackground() != background;
        super.setBackground(background);
        if (update && mInitialized)
            clipBackground();
    }

    /**
     * The state count, child and state-set accessors are called through reflection. Gradient
     * children are rounded in place. A new list is built only once a ColorDrawable child appears,
     * and children of other types are not copied into it.
     */
    private void handledStateListDrawable(StateListDrawable background, float radius) {
        try {
            Method getStateCountMethod = StateListDrawable.class.getMethod("getStateCount");
            Method getStateDrawableMethod = StateListDrawable.class.getMethod("getStateDrawable", int.class);

            int count = (int) getStateCountMethod.invoke(background);
            // Gradient children seen before the first colour child are kept by index and copied
            // into the new list ahead of it. This preserves the original entry order that state
            // matching depends on.
            SparseArray<Drawable> mirrorDrawables = new SparseArray<>();
            Method getStateSetMethod = null;
            StateListDrawable circularBackground = null;
            for (int i = 0; i < count; ++i) {
                Drawable sub = (Drawable) getStateDrawableMethod.invoke(background, i);
                if (sub instanceof GradientDrawable) {
                    mirrorDrawables.put(i, sub);
                    setCornerRadius((GradientDrawable) sub, radius);

                    if (circularBackground != null)
                        circularBackground.addState((int[]) getStateSetMethod.invoke(background, i), sub);
                } else if (sub instanceof ColorDrawable) {
                    if (circularBackground == null) {
                        // State sets are read from the original list at the same index, so each
                        // copied entry keeps its states.
                        getStateSetMethod = StateListDrawable.class.getMethod("getStateSet", int.class);
                        circularBackground = new StateListDrawable();

                        int mirrorCount = mirrorDrawables.size();
                        for (int j = 0; j < mirrorCount; ++j) {
                            int index = mirrorDrawables.keyAt(j);
                            circularBackground.addState((int[]) getStateSetMethod.invoke(background, index), mirrorDrawables.get(index));
                        }
                        mirrorDrawables.clear();
                    }

                    GradientDrawable circularDrawable = creageGradientDrawable((ColorDrawable) sub);
                    setCornerRadius(circularDrawable, radius);
                    circularBackground.addState((int[]) getStateSetMethod.invoke(background, i), circularDrawable);
                }
            }
            // When every child was a gradient, the original list stays as the background with its
            // corners already changed.
            if (circularBackground != null)
                setBackgroundDrawable(circularBackground);
        } catch (RuntimeException e) {
            e.printStackTrace();
            DrawableContainer.DrawableContainerState mDrawableContainerState = (DrawableContainer.DrawableContainerState) background.getConstantState();
            Drawable[] children = mDrawableContainerState.getChildren();
            int nBackgroundCount = mDrawableContainerState.getChildCount();

            StateListDrawable circularBackground = null;
            for (int i = 0; i < nBackgroundCount; ++i) {
                if (children[i] instanceof GradientDrawable)
                    setCornerRadius((GradientDrawable) children[i], radius);
                else if (children[i] instanceof ColorDrawable) {
                    if (circularBackground == null)
                        circularBackground = new StateListDrawable();
                    GradientDrawable circularDrawable = creageGradientDrawable((ColorDrawable) children[i]);
                    setCornerRadius(circularDrawable, radius);
                    // Each converted child is registered with the states returned by its own
                    // getState().
                    circularBackground.addState(children[i].getState(), circularDrawable);
                }
            }

            if (circularBackground != null)
                setBackgroundDrawable(circularBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCornerRadius(GradientDrawable drawable, float radius) {
        if (drawable != null)
            drawable.setCornerRadius(radius);
    }

    /**
     * With a positive stroke width the colour becomes the stroke and the shape gets no fill, e.g.
     * red at width 2 gives a 2 px red outline; otherwise the colour fills the shape.
     */
    private GradientDrawable creageGradientDrawable(ColorDrawable colorDrawable) {
        GradientDrawable drawable = null;
        if (colorDrawable != null) {
            drawable = new GradientDrawable();
            int color = 0;
            if (mStrokeWidth > 0) {
                drawable.setStroke(mStrokeWidth, colorDrawable.getColor());
            } else {
                color = colorDrawable.getColor();
                drawable.setColor(color);
            }
            // Bounds come from the measured size, which is 0 by 0 before the first measure.
            drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            drawable.setShape(GradientDrawable.RECTANGLE);

            // With a press colour set, pressing fills the shape with it; otherwise the fill is
            // color, which stays 0 for a stroked shape.
            if (mPressColor != 0) {
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed},  // pressed
                        new int[]{}  // default
                };
                int[] colors = new int[]{
                        mPressColor,
                        color
                };

                ColorStateList colorStateList = new ColorStateList(states, colors);
                // setColor(ColorStateList) exists only from API 21, so below that the press colour
                // has no effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    drawable.setColor(colorStateList);
            }
        }

        return drawable;
    }
}
