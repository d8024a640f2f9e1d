/*
 * Holds one process-wide set of Retrofit service proxies, all built from a shared RequestConfig
 * and the application context. init must run first, because until then the context and config are
 * null and the getters and config setters would fail. Most services are created on their first
 * request and then reused. The cache-only service and both download caches are built anew on every
 * call. resetConfig clears the config and evicts the HTTP cache that HttpClientFactory returns for
 * the context.
 */
package com.galtavia.reader.framework.network.service;

import android.content.Context;

import com.cydanex.network.download.cache.DownloadCache;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.builder.RetrofitFactory;
import com.galtavia.reader.framework.network.config.RequestConfig;
import com.galtavia.reader.framework.network.service.port.IChapterDownloadService;
import com.galtavia.reader.framework.network.service.port.IDownloadService;
import com.galtavia.reader.framework.network.service.port.IProtocolService;
import com.galtavia.reader.framework.util.StorageUtil;

import java.io.File;
import java.io.IOException;

public enum NetServiceManager {

    INSTANCE;

    private Context mContext;
    private RequestConfig config;

    private IProtocolService mStringService; //返回String的service，供微信token使用

    private IProtocolService mProtocolService; //普通服务
    private IProtocolService mNoCacheProtocolService; //无缓存服务

    private IDownloadService mDownloadService; //单点下载
    private IChapterDownloadService mBookDownloadService; //断点下载

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, because this enum lives as
        // long as the process.
        this.mContext = context.getApplicationContext();
        this.config = new RequestConfig();
    }

    public void onNetChanged(){
        config.setNetChange();
    }

    public void setEncryptKey(String key) {
        config.setEncryptKey(key);
    }

    public void resetConfig() {
        config.reset();
        // An IOException while evicting is only printed, so the config reset still stands even
        // when the cache was not cleared.
        try {
            HttpClientFactory.getCache(mContext).evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public IDownloadService getStreamDownloadService() {
        if (mDownloadService == null)
            mDownloadService = RetrofitFactory.DOWNLOAD.createRetrofit(mContext, config).create(IDownloadService.class);
        return mDownloadService;
    }

    public IChapterDownloadService getChapterDownloadService() {
        if (mBookDownloadService == null)
            mBookDownloadService = RetrofitFactory.CHAPTER_DOWNLOAD.createRetrofit(mContext, config).create(IChapterDownloadService.class);
        return mBookDownloadService;
    }

    public IProtocolService getStringService() {
        if (mStringService == null) {
            // Built with the STRING factory, so calls on this instance can return the raw body as
            // a String, which is what the WeChat token request expects.
            mStringService = RetrofitFactory.STRING.createRetrofit(mContext, config).create(IProtocolService.class);
        }
        return mStringService;
    }

    public IProtocolService getService() {
        return getService(false);
    }

    public IProtocolService getService(boolean cacheOnly) {
        if (cacheOnly) {
            // Not stored in a field, so each cache-only call builds a fresh Retrofit instance from
            // the current config.
            return RetrofitFactory.CACHE_ONLY.createRetrofit(mContext, config).create(IProtocolService.class);
        }

        if (mProtocolService == null) {
            mProtocolService = RetrofitFactory.NORMAL.createRetrofit(mContext, config).create(IProtocolService.class);
        }
        return mProtocolService;
    }

    /**
     * 获取下载缓存
     */
    public DownloadCache getDownloadCache() {
        // Each call wraps the same .DownloadCache folder under the external cache directory in a
        // new DownloadCache object. The chapter cache below does the same with .chapterTemp.
        File file = new File(StorageUtil.getExternalCacheDir(mContext), ".DownloadCache");
        return new DownloadCache(file);
    }

    /**
     * 获取章节下载缓存
     */
    public DownloadCache getChapterDownloadCache() {
        File file = new File(StorageUtil.getExternalCacheDir(mContext), ".chapterTemp");
        return new DownloadCache(file);
    }

}
