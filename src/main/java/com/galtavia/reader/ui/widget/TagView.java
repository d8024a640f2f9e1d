/*
 * Draws a badge: a short text or count centred on a filled circle or pill, with an optional
 * outline. init takes colors, text size, padding and border width from XML and fixes them into
 * three paints. setNum and setText store the text and request both layout and redraw. onMeasure
 * calls measureText, which fills mBackgroundRect and the font metrics. onDraw then reuses those
 * values, so drawing depends on a measure pass having run for the current text. Empty or null text
 * falls back to default View measuring and draws nothing.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.DpConvertUtils;

/**
 * 负责绘制消息数目的圆形背景
 */
public class TagView extends View {

    protected int mTextColor;//字体颜色
    protected float mTextSize;// 字体的大小
    protected float mPadding;//填充，边界到内容的距离
    protected int mBackgroundColor;//背景颜色
    protected int mBorderColor;//边框
    protected float mBorderWidth;//边框的宽度
    /**
     * These are the font top and bottom relative to the baseline. measureText saves them so
     * drawText can centre the text vertically.
     */
    protected float mMetricsTop, mMetricsBottom;//字体基线时top和bottom在内容区的值

    protected RectF mTextRect = new RectF();//绘制字体的区域
    protected RectF mBackgroundRect = new RectF(); //绘制背景的区域

    protected TextPaint mTextPaint = new TextPaint();
    protected Paint mBackgroundPaint = new Paint();
    protected Paint mBorderPaint = new Paint();
    protected String mText;

    public TagView(Context context) {
        super(context);
        init(context, null);
    }

    public TagView(Context context,
                   @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagView(Context context,
                   @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 获取XML属性
        TypedArray tar = context.obtainStyledAttributes(attrs, R.styleable.TagView, 0, 0);
        // 获取字体大小，默认12sp
        mTextSize = tar.getDimension(R.styleable.TagView_tv_textSize, DpConvertUtils.sp2px(context, 12f));
        //字体颜色
        mTextColor = tar.getColor(R.styleable.TagView_tv_textColor, Color.WHITE);
        mBackgroundColor = tar.getColor(R.styleable.TagView_tv_backgroundColor, Color.RED);
        mBorderColor = tar.getColor(R.styleable.TagView_tv_borderColor, Color.WHITE);
        mBorderWidth = tar.getDimension(R.styleable.TagView_tv_borderWidth, DpConvertUtils.dp2px(context, 1f));
        mPadding = tar.getDimension(R.styleable.TagView_tv_padding, DpConvertUtils.dp2px(context, 6f));
        tar.recycle();
        // 初始化画笔
        mTextPaint.setAntiAlias(true);// 抗锯齿
        mTextPaint.setSubpixelText(true);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER); // 居中绘制
        mTextPaint.setTextSize(mTextSize);// 字体的大小
        mTextPaint.setColor(mTextColor);

        mBackgroundPaint.setAntiAlias(true);// 抗锯齿
        mBackgroundPaint.setStyle(Paint.Style.FILL);// 画实心
        mBackgroundPaint.setColor(mBackgroundColor);//背景颜色
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);//边框颜色
        mBorderPaint.setStrokeWidth(mBorderWidth);//边框宽度
        mBorderPaint.setStyle(Paint.Style.STROKE);// 画边框
    }

    public void setNum(int num) {
        // Counts above 99 collapse to "99+", so 120 shows as a three-character pill. Smaller
        // values, negatives included, are shown as written.
        if (num > 99) {
            mText = "99+";
        } else
            mText = String.valueOf(num);
        // Text changes may alter the measured size, so a relayout is requested as well as a
        // redraw; a relayout alone does not redraw a view whose size stays the same.
        requestLayout();
        invalidate();
    }

    /**
     * 设置显示的文本
     *
     * @param text
     */
    public void setText(String text) {
        mText = text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (TextUtils.isEmpty(mText)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureText();
        float width = mBackgroundRect.width();
        float height = mBackgroundRect.height();
        // The stroke is centred on the outline, so half its width falls outside the background on
        // each side. Adding the full width once makes room for both halves.
        if (isNeedBorder()) {
            width += mBorderWidth;
            height += mBorderWidth;
        }
        // The size is forced to be exact and ignores the parent's limits.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) Math.ceil(width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) Math.ceil(height), MeasureSpec.EXACTLY));
    }

    private void measureText() {
        // 独立测量文本的高度和宽度
        mTextRect.left = 0;
        mTextRect.top = 0;
        mTextRect.right = mTextPaint.measureText(mText);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        mMetricsBottom = metrics.bottom;
        mMetricsTop = metrics.top;
        // Text height here runs from ascent to descent, while drawText centres the text using the
        // wider top and bottom metrics.
        mTextRect.bottom = metrics.descent - metrics.ascent;

        mBackgroundRect.left = 0;
        // Padding goes on both sides horizontally but only once vertically. For example, 12px
        // padding with text 14px wide and 28px high gives a 38 by 40 background.
        mBackgroundRect.right = 2 * mPadding + mTextRect.width();
        mBackgroundRect.top = 0;
        mBackgroundRect.bottom = mPadding + mTextRect.height();

        // 单个字符时修整为正方形，以便绘制圆形
        if (mText.length() == 1) {
            // The longer side is cut down to the shorter one, so 38 by 40 becomes 38 by 38.
            if (mBackgroundRect.width() > mBackgroundRect.height()) {
                mBackgroundRect.right = mBackgroundRect.height();
            } else
                mBackgroundRect.bottom = mBackgroundRect.width();
        }
    }

    private boolean isNeedBorder() {
        // A border color of 0 (fully transparent) or a width of zero turns the border off for both
        // measuring and drawing.
        return mBorderColor != 0 && mBorderWidth > 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        canvas.save();
        // Without a border the measured size equals the background, so no shift is needed.
        if (isNeedBorder()) {
            // 将背景居中绘制
            canvas.translate((getWidth() - mBackgroundRect.width()) / 2,
                    (getHeight() - mBackgroundRect.height()) / 2);
        }
        drawText(canvas);
        canvas.restore();
    }

    private void drawText(Canvas canvas) {
        float centerX = mBackgroundRect.centerX();
        float centerY = mBackgroundRect.centerY();

        // Using half the height as the radius gives a circle for the square single-character case
        // and fully rounded ends for longer text.
        float radius = mBackgroundRect.height() / 2;
        // 兼容数字/单个字符
        if (mText.length() == 1) {
            canvas.drawCircle(centerX, centerY, radius, mBackgroundPaint);
            if (isNeedBorder()) {
                canvas.drawCircle(centerX, centerY, radius, mBorderPaint);
            }
        } else {
            canvas.drawRoundRect(mBackgroundRect, radius, radius, mBackgroundPaint);
            if (isNeedBorder()) {
                canvas.drawRoundRect(mBackgroundRect, radius, radius, mBorderPaint);
            }
        }
        // This baseline centres the font's top-to-bottom box in the background. For a background
        // from 0 to 38 with top -30 and bottom 8, it gives (38 + 30 - 8) / 2 = 30, so the box
        // spans 0 to 38.
        float y = (mBackgroundRect.bottom + mBackgroundRect.top - mMetricsBottom - mMetricsTop) / 2;
        canvas.drawText(mText, centerX, y, mTextPaint);

    }
}
