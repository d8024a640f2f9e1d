package com.galtavia.reader.framework.imageloader.loader;

import android.widget.ImageView;

public interface ILoader {

    /**
     * 加载图片
     * @param config
     */
    void load(ImageLoadConfig config);

    /**
     * 加载网络图片
     * @param imageView
     * @param url
     * @param defaultImageResId
     */
    void load(ImageView imageView, String url, int defaultImageResId);

    /**
     * Negative width or height means no size; callers pass -1 for that.
     */
    void load(ImageView imageView, String url, int defaultImageResId,int width,int height);
}
