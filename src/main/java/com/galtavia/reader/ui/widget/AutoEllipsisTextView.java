/*
 * A text view that ellipsizes at the end based on the height it is given rather than a fixed line
 * count. setText clears any line limit. Each measure then counts the lines whose full height fits
 * in the spec's height. When only some fit, it caps maxLines at that count and measures again.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

public class AutoEllipsisTextView extends AppCompatTextView {

    public AutoEllipsisTextView(Context context) {
        this(context, null);
    }

    public AutoEllipsisTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoEllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 文字完全显示时，把最大行数设置为无限大，防止测量失败
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        setMaxLines(Integer.MAX_VALUE);
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is read from the spec before measuring; with a spec size of 0 no line fits,
        // and the limit is left unchanged.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineCount = getLineCount();
        Layout layout = getLayout();
        if (layout != null) {
            int showLines = 0;
            Paint.FontMetricsInt fontMetricsInt = layout.getPaint().getFontMetricsInt();
            // The line height is descent minus ascent of the paint's font.
            float lineHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
            for (int i = 0; i < lineCount; i++) {
                // Example: height 100, line height 30, line tops 0, 30, 60, 90: the fourth line
                // reaches 120, so 3 lines show.
                if (layout.getLineTop(i) + lineHeight > height) {
                    break;
                }
                showLines++;
            }
            // When zero lines fit or all of them fit, maxLines is left as is; otherwise the second
            // measure applies the cap so the end ellipsis appears.
            if (showLines > 0 && showLines < lineCount) {
                setMaxLines(showLines);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
