/*
 * A single enum instance that forwards each ILoader call unchanged to a GlideLoader created when
 * the enum is initialised. Callers use ImageLoader.INSTANCE instead of the Glide-backed loader
 * directly.
 */
package com.galtavia.reader.framework.imageloader;

import android.widget.ImageView;

import com.galtavia.reader.framework.imageloader.loader.ILoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.imageloader.loader.glide.GlideLoader;

public enum ImageLoader implements ILoader {
    INSTANCE;

    /**
     * Set once in the constructor; every load overload delegates to it.
     */
    private ILoader mLoaderImpl;

    ImageLoader() {
        mLoaderImpl = new GlideLoader();
    }

    @Override
    public void load(ImageLoadConfig config) {
        this.mLoaderImpl.load(config);
    }

    @Override
    public void load(ImageView target, String url, int loadingId) {
        this.mLoaderImpl.load(target, url, loadingId);
    }

    @Override
    public void load(ImageView target, String url, int placeholder, int error, int cacheLevel) {
        this.mLoaderImpl.load(target, url, placeholder, error, cacheLevel);
    }
}
