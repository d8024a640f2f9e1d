package com.cydanex.network.download.cache;

import com.cydanex.network.tool.DownloadHelper;

import java.io.File;

/**
 * A folder for the temp files of downloads in progress.
 */
public class DownloadCache {

    public final File cacheFile;

    public DownloadCache(File cacheFile) {
        this.cacheFile = cacheFile;
    }

    /**
     * The temp file for a key (an url or a name); the key is hashed, so any url makes a plain
     * file name and the same key always gives the same file.
     */
    public File getTmpFile(String key) {
        // The folder is made again whenever it is missing, so removing it between downloads only
        // loses partial files.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return new File(cacheFile, DownloadHelper.getTmpFileName(key));
    }
}
