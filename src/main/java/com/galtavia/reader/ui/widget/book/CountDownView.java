/*
 * Draws a rounded background behind each run of digits in its text before the text itself, using a
 * colour, corner radius and horizontal padding from XML attributes. A background colour of 0 turns
 * the drawing off.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.galtavia.reader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 倒计时TextView
 */
public class CountDownView extends AppCompatTextView {
    private int timeBgColor;
    private int timeBgRadius;
    private int timeBgPadding;

    private RectF rectF = new RectF();

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CountDownView);
        // Each attribute defaults to 0, so with no timeBgColor set onDraw draws no background.
        timeBgColor = typedArray.getColor(R.styleable.CountDownView_timeBgColor, 0);
        timeBgRadius = typedArray.getDimensionPixelSize(R.styleable.CountDownView_timeBgRadius, 0);
        timeBgPadding = typedArray.getDimensionPixelSize(R.styleable.CountDownView_timeBgPadding, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The backgrounds are drawn before super.onDraw so that the text is painted on top of
        // them.
        if (timeBgColor != 0){
            drawTimeBackground(canvas);
        }
        super.onDraw(canvas);
    }

    public void setTimeBgColor(int color){
        timeBgColor = color;
    }

    private void drawTimeBackground(Canvas canvas){
        CharSequence text = getText();
        Paint paint = getPaint();

        if (text.length() == 0 || paint == null){
            return;
        }

        int height = getHeight();
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        int originColor = paint.getColor();
        paint.setColor(timeBgColor);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // The left edge is the width of the text before the digits and the right edge adds the
            // width of the digits. In "05:30", the second match starts at index 3, so its left
            // edge is the width of "05:".
            float x1 = paint.measureText(text, 0, start);
            float x2 = paint.measureText(text, start, end);
            float width = x1 + x2;

            // The padding widens each box on both sides, and the box spans the full view height.
            float left = x1 - timeBgPadding;
            float right = width + timeBgPadding;
            rectF.set(left, 0, right, height);
            canvas.drawRoundRect(rectF, timeBgRadius, timeBgRadius, paint);
        }
        // The text paint itself was recoloured, so its colour must be restored before super.onDraw
        // draws the text.
        paint.setColor(originColor);
    }
}
