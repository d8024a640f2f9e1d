/*
 * Abstract holder for an Android MotionEvent; subclasses read the stored event to report its
 * action and each pointer's coordinates by index.
 */
package com.cydanex.commonreader.view.imageex.mpcontroller;

import android.view.MotionEvent;

/**
 * 触摸事件的包装, 子类给出多点触控时的动作和各手指坐标
 */
public abstract class MotionEventWrapper {
    protected MotionEvent event;

    public MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public abstract int getAction();

    public abstract float getX(int pointerIndex);

    public abstract float getY(int pointerIndex);
}
