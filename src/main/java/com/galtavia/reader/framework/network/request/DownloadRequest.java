/*
 * Builds a stream download call from the stream download service and passes it to the inherited
 * build. When a cache is set, download measures the cached temp file and resumes from its size
 * through a byte range; otherwise it requests the whole file. The cache must be set before
 * download is called to have any effect.
 */
package com.galtavia.reader.framework.network.request;

import com.cydanex.network.download.BaseDownloadRequest;
import com.cydanex.network.download.cache.DownloadCache;
import com.cydanex.network.tool.DownloadHelper;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IDownloadService;

import java.io.File;

public class DownloadRequest<S> extends BaseDownloadRequest<S> {
    private IDownloadService mIService;
    private DownloadCache mDownloadCache;

    public DownloadRequest() {
        super();
        mIService = NetServiceManager.INSTANCE.getStreamDownloadService();
    }

    /**
     * A null argument is stored as well, so passing null turns resuming off for later download
     * calls.
     */
    public DownloadRequest<S> cache(DownloadCache downloadCache) {
        this.mDownloadCache = downloadCache;
        return this;
    }

    public DownloadRequest<S> download(final String fileUrl) {
        // The URL goes to the service as given, with no empty check.
        if (mDownloadCache == null) {
            build(mIService.download(fileUrl));
        } else {
            downloadContinue(fileUrl);
        }
        return this;
    }

    private DownloadRequest<S> downloadContinue(final String fileUrl) {
        // The temp file is found by the name DownloadHelper derives from the URL, not by the URL
        // itself.
        File tmp = mDownloadCache.getTmpFile(DownloadHelper.getTmpFileName(fileUrl));
        // For example, a temp file of 1000 bytes gives the range "bytes=1000-", asking for byte
        // 1000 to the end.
        long file_size = checkTempFiles(tmp);
        if (file_size == 0) {
            build(mIService.download(fileUrl));
        } else {
            // 按已下载的临时文件大小续传
            build(mIService.download("bytes=" + file_size + "-", fileUrl));
        }
        return this;
    }

}
