package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view as high as the status bar, added at the top of the content so that its colour shows
 * behind a translucent status bar.
 */
public class StatusBarView extends View {

    /**
     * There is no onMeasure, so its height comes only from the layout params it is given.
     */
    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
