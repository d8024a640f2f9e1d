/*
 * Gives LoadCallback empty start and failure handlers, so subclasses need only implement
 * onResourceReady.
 */
package com.galtavia.reader.framework.imageloader.callback;

import android.graphics.drawable.Drawable;

public abstract class BaseLoadCallback implements LoadCallback {
    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {

    }
}
