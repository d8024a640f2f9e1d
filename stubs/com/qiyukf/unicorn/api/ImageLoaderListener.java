/*
 * Stand-in for QiYu customer service's ImageLoaderListener (com.qiyukf.unicorn.api).
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
