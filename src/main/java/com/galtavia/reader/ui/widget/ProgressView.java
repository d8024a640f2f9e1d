package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The reading progress of a book on its cover: a thin horizontal bar.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        // The horizontal style is passed as the default style attribute.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Progress is read as a percentage, 0 to 100.
        setMax(100);
    }
}
