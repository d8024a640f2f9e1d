/*
 * Stand-in for QiYu customer service's UnicornImageLoader (com.qiyukf.unicorn.api): the app's
 * image loader for the support chat.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
