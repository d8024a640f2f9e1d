/*
 * Relative layout that watches touches on their way to its children with a GestureDetector and
 * reports confirmed single taps and double taps to an OnTapListener. onSingleTapConfirmed waits
 * out the double-tap window, so a double tap does not also fire onSingleTap.
 */
package com.cydanex.commonreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomForBookImageRelativeLayout extends RelativeLayout {

    GestureDetector mGestureDetector;

    public CustomForBookImageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
    }

    /**
     * May stay null; taps are then dropped.
     */
    OnTapListener mOnTapListener;

    public void setOnTapListener(OnTapListener onTapListener) {
        mOnTapListener = onTapListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each event headed for the children is fed to the detector first; the default intercept
        // result is returned, so children still receive the touches.
        mGestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnTapListener != null) {
                mOnTapListener.onSingleTap();
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mOnTapListener != null) {
                mOnTapListener.onDoubleTap();
            }
            return false;
        }

    };

    public interface OnTapListener {
        void onSingleTap();

        void onDoubleTap();
    }
}
