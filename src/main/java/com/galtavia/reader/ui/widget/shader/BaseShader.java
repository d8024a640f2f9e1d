/*
 * Renders a bitmap through a BitmapShader whose matrix scales it to cover the padded view area and
 * centers the overflow, leaving the shape to subclasses. A caller runs init once, supplies padding
 * and size through setPadding and onSizeChanged, and passes bitmaps to onImageDrawableReset, which
 * drops the current shader. onDraw then rebuilds the shader on demand through createShader and
 * calculateDrawableSizes, which also hands the matrix scale and offsets to the subclass's
 * calculate before its draw runs.
 */
package com.galtavia.reader.ui.widget.shader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.galtavia.reader.R;

abstract public class BaseShader {
    protected BitmapShader mShader;
    protected Bitmap mBitmap;
    protected int mViewWidth;
    protected int mViewHeight;

    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    protected int mBorderWidth;

    protected Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for the nine matrix entries read back after scaling.
     */
    protected float[] mValue = new float[9];

    protected final Paint mBorderPaint = new Paint();
    protected final Paint mImagePaint;


    public BaseShader() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(true);
    }

    /**
     * onInit runs before recycle so a subclass reads its own attributes from the same array.
     */
    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseShader, defStyleAttr, 0);
        // The border paint is set up only when the width is positive.
        mBorderWidth = a.getDimensionPixelSize(R.styleable.BaseShader_shaderBorderWidth, 0);
        int borderColor = a.getColor(R.styleable.BaseShader_shaderBorderColor, Color.BLACK);
        onInit(a);
        a.recycle();
        if (mBorderWidth > 0) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(borderColor);
        }
    }

    protected abstract void onInit(TypedArray a);

    /**
     * Geometry is recomputed here only once a shader exists; until then the first onDraw computes
     * it.
     */
    public void onSizeChanged(int w, int h) {
        mViewWidth = w;
        mViewHeight = h;
        if (mShader != null) {
            calculateDrawableSizes();
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }


    /**
     * Returns false without drawing when no shader can be built or the view has no positive size;
     * otherwise the current matrix is applied before the subclass draws.
     */
    public boolean onDraw(Canvas canvas) {
        if (mShader == null) {
            mShader = createShader();
        }

        if (mShader == null || mViewWidth <= 0 || mViewHeight <= 0) {
            return false;
        }

        mImagePaint.setShader(mShader);
        mShader.setLocalMatrix(mMatrix);

        draw(canvas, mImagePaint, mBorderPaint);
        return true;
    }

    public abstract void draw(Canvas canvas, Paint imagePaint, Paint borderPaint);

    /**
     * Null when there is no bitmap or it has a zero dimension; CLAMP repeats edge pixels beyond
     * the bitmap.
     */
    protected BitmapShader createShader() {
        Bitmap drawable = calculateDrawableSizes();
        BitmapShader bitmapShader = null;
        if (drawable != null && drawable.getWidth() > 0 && drawable.getHeight() > 0) {
            bitmapShader = new BitmapShader(drawable, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        return bitmapShader;
    }

    /**
     * Clearing both shader references makes the next onDraw build a shader and geometry for the
     * new bitmap.
     */
    public final void onImageDrawableReset(Bitmap drawable) {
        mBitmap = drawable;
        mShader = null;
        mImagePaint.setShader(null);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Returns the bitmap after updating mMatrix and the subclass geometry, or calls reset and
     * returns null when no usable bitmap exists.
     */
    public Bitmap calculateDrawableSizes() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            int intrinsicWidth = bitmap.getWidth();
            int intrinsicHeight = bitmap.getHeight();

            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                mMatrix.reset();

                float realViewWidth = mViewWidth - mPaddingLeft - mPaddingRight;
                float realViewHeight = mViewHeight - mPaddingTop - mPaddingBottom;
                float widthRatio = realViewWidth / (float) intrinsicWidth;
                float heightRatio = realViewHeight / (float) intrinsicHeight;
                float scale;
                float dx = mPaddingLeft, dy = mPaddingTop;
                // scale to cover the content area and center the overflow
                if (intrinsicWidth * realViewHeight > realViewWidth * intrinsicHeight) {
                    // Compares aspect ratios without division: a 200x100 bitmap in a 100x100 area
                    // gives 20000 > 10000, so scale is 1.0 and dx gains (100 - 200) / 2 = -50,
                    // cropping 50 px per side.
                    scale = heightRatio;
                    dx += (realViewWidth - intrinsicWidth * scale) * 0.5f;
                } else {
                    scale = widthRatio;
                    dy += (realViewHeight - intrinsicHeight * scale) * 0.5f;
                }
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate(dx, dy);
                // The scale and translation passed to calculate are read back from the matrix.
                mMatrix.getValues(mValue);
                calculate(intrinsicWidth, intrinsicHeight, realViewWidth, realViewHeight, mValue[Matrix.MSCALE_X], mValue[Matrix.MTRANS_X], mValue[Matrix.MTRANS_Y]);
            } else {
                reset();
                return null;
            }
            return bitmap;

        } else {
            reset();
            return null;
        }
    }

    public abstract void calculate(int imageWidth, int imageHeight, float realViewWidth, float realViewHeight, float scale, float translateX, float translateY);

    public abstract void reset();
}
