/*
 * Draws a bitmap clipped to a circle by filling a circle with a BitmapShader, and strokes a ring
 * in the border color over it while checked. The constructor reads the styled drawable, border
 * color and width, then initView derives the radius and builds both paints from the bitmap.
 * onMeasure sizes the view from the drawable and moves the shader so the bitmap sits centred;
 * onDraw uses the measured size for the circle centre. Without a bitmap drawable, mPaint stays
 * null and nothing is drawn. The checked flag is kept here, and setChecked and toggle redraw.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.galtavia.reader.R;

public class RoundCheckableButton extends View implements Checkable {
	
	private Bitmap mBitmap;
	
	private Paint mPaint;
	
	private Paint mBorderPaint;
	
	private BitmapShader mShader;
	
	private int mRadius;
	
	private int mWidth;
	private int mHeight;
	
	private int mBorderWidth;
	private int mBorderColor;
	
	private boolean mChecked;
	
	private Matrix mShaderMatrix = new Matrix();
	
    private Drawable mDrawable;
    
	public RoundCheckableButton(Context context) {
		this(context, null);
	}

	public RoundCheckableButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	
    public RoundCheckableButton(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCheckableButton);
            try {
            	// The border color defaults to transparent, so the checked ring is invisible
            	// unless the attribute sets a color.
            	mBorderColor = a.getColor(R.styleable.RoundCheckableButton_roundBtnFrameColor, 0x00000000);
                mDrawable = a.getDrawable(R.styleable.RoundCheckableButton_roundBtnDrawable);
                // Any drawable is kept for measuring, but only a BitmapDrawable supplies the
                // bitmap that gets painted.
                if (mDrawable instanceof BitmapDrawable) {
                    mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
                }
                // The default of 2 is in pixels, since getDimensionPixelSize returns pixel sizes.
                mBorderWidth = a.getDimensionPixelSize(R.styleable.RoundCheckableButton_roundBtnEdgeWidth, 2);
            } finally {
                a.recycle();
            }
        }
        initView();
	}
	
	private void initView(){
		if (mBitmap == null) {
			return ;
		}
		
		// The radius comes from the bitmap, not the view: the shorter side minus two border
		// widths, halved; a 100x80 bitmap with border 2 gives (80 - 4) / 2 = 38.
		mRadius = (Math.min(mBitmap.getWidth(), mBitmap.getHeight()) - mBorderWidth * 2) / 2;
		// CLAMP repeats edge pixels for any part of the circle lying outside the bitmap.
		mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setShader(mShader);
		
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
		mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	/**
	 *   选择状态边框的颜色
	 * @param borderColor
	 */
	public void setCheckedBorderColor(int borderColor) {
		this.mBorderColor = borderColor;
		mBorderPaint.setColor(mBorderColor);
		invalidate();
	}
	
	/**
	 * Null and non-bitmap drawables are ignored; the radius keeps its old value and is not
	 * recomputed for the new bitmap.
	 */
	public void setBitmapDrawable(Drawable drawable) {
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			return ;
		}
		
		mDrawable = drawable;
		try {
			mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
			mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The last measured translation is reused so a bitmap swapped in after layout is still
			// offset like the old one.
			this.mShader.setLocalMatrix(mShaderMatrix);
			mPaint.setShader(mShader);
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = measureWidth(widthMeasureSpec);
		mHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);

		// Shifts the shader so the bitmap is centred in the measured size, under the circle drawn
		// at the view's centre. This needs mBitmap and mShader, so it is skipped for a view built
		// without a bitmap drawable.
		if (this.mBitmap == null || this.mShader == null) {
			return;
		}
		// For a 120x120 view and a 100x100 bitmap this translates by (10, 10), so the bitmap's
		// centre meets the circle's centre at (60, 60).
		this.mShaderMatrix.setTranslate((mWidth - this.mBitmap.getWidth()) / 2,
				(mHeight - this.mBitmap.getHeight()) / 2);
		this.mShader.setLocalMatrix(mShaderMatrix);
		mPaint.setShader(mShader);
	}
	
	private int measureHeight(int heightMeasureSpec) {
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		int result = specSize;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			// When not EXACTLY, the drawable height plus padding is used as the content height;
			// under AT_MOST it is the drawable height capped by the spec, without padding.
			int defHeight = 0;
			if(mDrawable != null){
				defHeight = mDrawable.getIntrinsicHeight();
			}
			result = getPaddingTop() + defHeight + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(specSize, defHeight);
			}
		}
		return result;
	}

	private int measureWidth(int widthMeasureSpec) {
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		int result = specSize;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			int defWidth = 0;
			if(mDrawable != null){
				defWidth = mDrawable.getIntrinsicWidth();
			}
			result = getPaddingLeft() + defWidth
					+ getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(specSize, defWidth);
			}
		}
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaint == null) {
			return;
		}

		// mWidth and mHeight come from onMeasure, and integer division puts the centre on a whole
		// pixel.
		canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mPaint);
		
		if (mChecked) {
			// The stroke runs along the same radius as the fill, so it straddles the image edge.
			canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mBorderPaint);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		this.mChecked = checked;
		invalidate();
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	
}
