/*
 * Image span that centres its drawable on the text line. getSize stretches the line's font metrics
 * to the drawable's height around the text centre, and draw places the drawable midway between
 * line top and bottom. Given a TextView and its spacing values, draw first removes the spacing
 * from lines other than the last.
 */
package com.galtavia.reader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * 与文字垂直居中对齐的图片 span; 设置了 TextView 的行间距时, 居中时去掉行间距的部分
 */
public class VerticalImageSpan extends ImageSpan {

    /**
     * Optional; without it, or before it has a layout, draw centres on the full line including
     * spacing.
     */
    private TextView mTextView;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setSpacingMult(float spacingMult) {
        mSpacingMult = spacingMult;
    }

    public void setSpacingAdd(float spacingAdd) {
        mSpacingAdd = spacingAdd;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            // Centres on the middle of ascent..descent: for ascent -30, descent 10 and a 24px
            // drawable, centerY is -10 and the metrics become -22..2.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int lineBottom = bottom;
        // 非最后一行的 bottom 含行间距, 居中前去掉
        if (mTextView != null && mTextView.getLayout() != null) {
            int line = mTextView.getLayout().getLineForOffset(start);
            if (line < mTextView.getLayout().getLineCount() - 1) {
                int lineHeight = bottom - top;
                // Undoes lineHeight = textHeight * mult + add: a 60px line with add 10 and mult
                // 1.25 gives a text height of 40.
                float textHeight = (lineHeight - mSpacingAdd) / mSpacingMult;
                lineBottom = top + (int) textHeight;
            }
        }
        // Offsets from top by half the leftover space: a 40px line with a 24px drawable draws it
        // 8px below top.
        int transY = (lineBottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
