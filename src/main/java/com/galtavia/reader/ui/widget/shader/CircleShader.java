/*
 * Draws the bitmap as a circle inscribed in the padded area, with a stroked ring on top when the
 * border width is positive.
 */
package com.galtavia.reader.ui.widget.shader;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleShader extends BaseShader {
    private float mBitmapRadius;
    private float mBorderRadius;
    private float mCenterX;
    private float mCenterY;

    @Override
    public void draw(Canvas canvas, Paint imagePaint, Paint borderPaint) {
        canvas.drawCircle(mCenterX, mCenterY, mBitmapRadius, imagePaint);
        if (mBorderWidth > 0) {
            canvas.drawCircle(mCenterX, mCenterY, mBorderRadius, borderPaint);
        }
    }

    @Override
    protected void onInit(TypedArray a) {

    }

    /**
     * Example: a 100x80 area with a 4 px border gives image radius 40 and ring radius 38, so the
     * centered stroke spans 36 to 40 and stays inside the image edge.
     */
    @Override
    public void calculate(int imageWidth, int imageHeight, float realViewWidth, float realViewHeight, float scale, float translateX, float translateY) {
        mCenterX = mPaddingLeft + realViewWidth * 0.5f;
        mCenterY = mPaddingTop + realViewHeight * 0.5f;
        mBitmapRadius = Math.min(realViewWidth * 0.5f, realViewHeight * 0.5f);
        mBorderRadius = Math.min(realViewWidth, realViewHeight)* 0.5f - mBorderWidth * 0.5f;
    }

    @Override
    public void reset() {
        mBitmapRadius = 0;
        mBorderRadius = 0;
    }
}
