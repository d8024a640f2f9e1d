/*
 * Adapts a MotionEvent for multi-touch use, forwarding per-pointer coordinates by index and
 * reporting the action with its pointer-index bits masked off.
 */
package com.cydanex.commonreader.view.imageex.mpcontroller;

import android.view.MotionEvent;

public class MotionEventMultiTouchWrapper extends MotionEventWrapper {
    public MotionEventMultiTouchWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public int getAction() {
        return 0xff & event.getAction();
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }

}
