/*
 * Callbacks for a fling down, a long press and a confirmed single tap on an image.
 */
package com.galtavia.reader.ui.view.cropimage;

public interface ImageGestureListener {
    void onImageGestureFlingDown();

    void onImageGestureLongPress();

    void onImageGestureSingleTapConfirmed();
}
