package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A text view whose left drawable stays next to its text: drawable and text are drawn together
 * in the middle of the view instead of the drawable at the left edge.
 */
public class DrawLeftTextView extends AppCompatTextView {

    public DrawLeftTextView(Context context) {
        super(context);
    }

    public DrawLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            CharSequence text = getText();
            float textWidth = TextUtils.isEmpty(text) ? 0 : getPaint().measureText(text.toString());
            // Text 100, drawable 24 and padding 8 give 132. In 300 px available, everything shifts
            // right by 84.
            float contentWidth = textWidth + left.getBounds().width() + getCompoundDrawablePadding();
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            // When the text and drawable do not fit, it draws as a normal text view.
            if (contentWidth < available) {
                canvas.save();
                canvas.translate((available - contentWidth) / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
