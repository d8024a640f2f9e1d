/*
 * Indents the first line of multi-line text by adding eight leading spaces, keeping any spans.
 * After a normal measure, text with more than one line is rebuilt with the prefix and set again.
 * The reMeasured flag stops that new text from being prefixed again on the next measure pass. Any
 * text set from outside clears the flag.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextIndentView extends AppCompatTextView {

    private boolean reMeasured = false;

    public TextIndentView(Context context) {
        super(context);
    }

    public TextIndentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextIndentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 多行时在开头插入空格缩进，设置文本后会再次测量，只处理一次
        if (getLineCount() > 1 && !reMeasured) {
            String append = "        ";

            CharSequence charSequence = getText();
            if (charSequence instanceof Spanned) {
                SpannableStringBuilder span = new SpannableStringBuilder();
                span.append(append);
                // Span positions shift by the prefix length, so a span over 3..7 is re-set over
                // 11..15 with its original flags.
                int start = append.length();
                span.append(charSequence);
                Spanned spanned = ((Spanned) charSequence);
                int length = spanned.length();
                Object[] objs = spanned.getSpans(0, length, Object.class);
                for (int i = 0; i < objs.length; i++) {
                    int spanStart = spanned.getSpanStart(objs[i]);
                    int spanEnd = spanned.getSpanEnd(objs[i]);
                    int spanFlag = spanned.getSpanFlags(objs[i]);
                    // Positions are clamped into the range 0..length before they are shifted.
                    if (spanStart < 0) {
                        spanStart = 0;
                    }
                    if (spanEnd > length) {
                        spanEnd = length;
                    }

                    span.setSpan(objs[i], spanStart - 0 + start, spanEnd - 0 + start, spanFlag);
                }
                setText(span);
                // The flag is set after setText because the overridden setText clears it.
                reMeasured = true;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(append).append(charSequence);
                setText(sb);

                reMeasured = true;
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Every setText overload of TextView routes through here, so new text from any caller can
        // be indented again.
        reMeasured = false;
    }
}
