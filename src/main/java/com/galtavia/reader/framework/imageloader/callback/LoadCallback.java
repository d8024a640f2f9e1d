/*
 * Receives image load events: start with a placeholder, success as a File, failure with an
 * exception.
 */
package com.galtavia.reader.framework.imageloader.callback;

import android.graphics.drawable.Drawable;

import java.io.File;

public interface LoadCallback {
    void onLoadStarted(Drawable placeholder);

    void onResourceReady(File file);

    void onLoadFailed(Exception e, Drawable errorDrawable);
}
