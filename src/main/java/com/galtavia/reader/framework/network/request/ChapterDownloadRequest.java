/*
 * Builds a chapter download call from the chapter download service and passes it to the inherited
 * build. With a cache set, download looks up the cache's temp file for the URL and asks only for
 * the bytes after what it already holds; otherwise it asks for the whole file. Call cache before
 * download, because download reads the cache at the moment it runs.
 */
package com.galtavia.reader.framework.network.request;

import android.text.TextUtils;

import com.cydanex.network.download.BaseDownloadRequest;
import com.cydanex.network.download.cache.DownloadCache;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IChapterDownloadService;

import java.io.File;

/**
 * 分章下载 请求
 */

public class ChapterDownloadRequest<S> extends BaseDownloadRequest {

    private IChapterDownloadService mService;
    private DownloadCache mCache;

    public ChapterDownloadRequest() {
        mService = NetServiceManager.INSTANCE.getChapterDownloadService();
    }

    /**
     * A null argument is ignored, so a cache set earlier stays in place and resuming stays on.
     */
    public ChapterDownloadRequest<S> cache(DownloadCache cache) {
        if(cache != null) {
            mCache = cache;
        }
        return this;
    }

    public ChapterDownloadRequest<S> download(final String fileUrl) {
        // A null or empty URL returns at once and builds no call.
        if(TextUtils.isEmpty(fileUrl)) {
            return this;
        }
        if (mCache == null) {
            build(mService.download(fileUrl));
        } else {
            downloadContinue(fileUrl);
        }
        return this;
    }

    private ChapterDownloadRequest<S> downloadContinue(final String fileUrl) {
        // The temp file is looked up by the raw URL, and the resume choice rests on the size that
        // checkTempFiles reports for it.
        File tmp = mCache.getTmpFile(fileUrl);
        long file_size = checkTempFiles(tmp);
        // Size 0 means nothing is kept yet, so the full file is requested from the start.
        if (file_size == 0) {
            build(mService.download(fileUrl));
        } else if (file_size > 0) {
            // 按已下载的临时文件大小续传
            build(mService.download("bytes=" + file_size + "-", fileUrl));
        }
        return this;
    }
}
