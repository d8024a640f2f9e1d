/*
 * Notifies an optional listener at the start of each touch gesture, before the normal FrameLayout
 * intercept logic runs. The callback only observes; the intercept result still comes from
 * FrameLayout, so it never changes which view receives the touch.
 */
package com.galtavia.reader.ui.widget.book;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ReadMainView extends FrameLayout{

    private OnInterceptDownListener mListener;

    public ReadMainView(@NonNull Context context) {
        super(context);
    }

    public ReadMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReadMainView setOnInterceptDownListener(OnInterceptDownListener listener){
        mListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, but only the first pointer's down equals ACTION_DOWN, so extra
        // fingers do not trigger the callback.
        if (mListener != null && ev.getAction() == MotionEvent.ACTION_DOWN){
            mListener.beforeIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptDownListener {
        void beforeIntercept();
    }
}
