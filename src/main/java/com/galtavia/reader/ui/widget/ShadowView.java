/*
 * Draws a white circle with a soft, translucent black shadow behind the image, then lets the image
 * view draw on top of it. The constructor sets a 4 dp shadow radius and pads the view by that
 * amount on every side, so the image sits inside the shadow ring.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A round image (the user's avatar) with a soft shadow around it.
 */
public class ShadowView extends AppCompatImageView {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mShadowRadius;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mShadowPaint.setColor(Color.WHITE);
        // The shadow is blurred by the full radius and shifted down by half of it.
        mShadowPaint.setShadowLayer(mShadowRadius, 0, mShadowRadius / 2, 0x33000000);
        // shadow layers are drawn in software only
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The padding equals the shadow radius, truncated to whole pixels, so the image stays
        // clear of the ring.
        int padding = (int) mShadowRadius;
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is shrunk by the shadow radius so the blur fits in the view. For example, a
        // 100 by 80 px view at density 2 (8 px shadow) gets 40 - 8 = 32 px. If the view is too
        // small for any circle, nothing is drawn.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mShadowRadius;
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mShadowPaint);
        }
        // The circle is drawn first so the image covers it.
        super.onDraw(canvas);
    }
}
