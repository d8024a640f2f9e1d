/*
 * Image view whose height follows its width times RATIO, which comes from the ratio XML attribute
 * or defaults to 1.4. The width comes from a dimension resource at init, from an exact
 * layout-params width, or from an EXACTLY measure spec. onMeasure does not call super and reports
 * mWidth by mHeight directly, always center-cropping the image.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.galtavia.reader.R;

/**
 * 按比例高度展示的图片,和相应的高度无关,只需要设置宽度,高度会按照预设的宽高比展开
 */
public class RatioImageView extends AppCompatImageView {

    protected float RATIO;
    private int mWidth, mHeight;

    public RatioImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
            RATIO = a.getFloat(R.styleable.RatioImageView_ratio, 1.4f);
            a.recycle();
        } else {
            RATIO = 1.4f;
        }
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.galtavia_dp_90);
        mHeight = (int)(mWidth * RATIO);
        setScaleType(ScaleType.CENTER_CROP);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Negative widths are MATCH_PARENT (-1) and WRAP_CONTENT (-2), so only pixel widths
        // rewrite the height; e.g. width 200 gives height 280 at the default ratio. mHeight is
        // updated later, on an EXACTLY measure.
        if (params.width > -1) {
            mWidth = params.width;
            params.height = (int)(params.width * RATIO);
        }
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // In other modes the previously stored size, initially the dimension-based default, is
        // kept.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
            mHeight = (int)(mWidth * RATIO);
        }
        setMeasuredDimension(mWidth, mHeight);
    }
}
