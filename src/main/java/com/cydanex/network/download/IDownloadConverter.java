package com.cydanex.network.download;

import java.io.File;

/**
 * Writes a downloaded stream (X) to a file and returns the result (Y). The temp file holds the
 * bytes received so far; getStartPoint is where a resumed download starts.
 */
public interface IDownloadConverter<X, Y> {

    /**
     * Runs on an io thread, after setTempFile and saveFileSize have been called.
     */
    Y convert(X value);

    void setTempFile(File tempFile);

    File getTempFile();

    // 保存服务端返回的文件长度
    void saveFileSize(long fileSize);

    long getStartPoint();
}
