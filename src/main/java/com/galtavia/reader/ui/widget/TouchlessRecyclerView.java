/*
 * A RecyclerView that never intercepts or consumes touch events. It cannot be scrolled by
 * dragging, while touches dispatched to its children still reach them.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchlessRecyclerView extends RecyclerView {

    public TouchlessRecyclerView(Context context) {
        super(context);
    }

    public TouchlessRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchlessRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves unhandled gestures to the parent views.
        return false;
    }
}
