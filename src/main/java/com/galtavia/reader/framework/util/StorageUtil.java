/*
 * Derives app cache, files and storage directory paths as strings, preferring external storage and
 * falling back to internal locations. Higher-level getters build on lower ones: book storage sits
 * under the selected root, downloaded files sit under the cache directory in a folder named by the
 * URL's MD5, and fonts sit under the external directory. An empty bookId, chapter name or URL
 * yields "" instead of a path. Only getBookTemplateFolder creates its directory; the other methods
 * just return paths.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cydanex.network.tool.DownloadHelper;

import java.io.File;

import okio.ByteString;

/**
 * 文件存储管理：缓存目录，文件目录
 */

public class StorageUtil {

    public static String getDefaultCacheDir(final Context context) {
        String defaultCacheDir = getExternalCacheDir(context);
        if (TextUtils.isEmpty(defaultCacheDir)) {
            defaultCacheDir = getInternalCacheDir(context);
        }
        return defaultCacheDir;
    }

    /**
     * When the system reports no external cache directory, the method builds <external
     * storage>/Android/data/<package>/cache by hand.
     */
    public static String getExternalCacheDir(final Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return getExternalStorageDirectory(context) + "/cache";
        }
        return cacheDir.toString();
    }

    public static String getInternalCacheDir(final Context context) {
        return context.getCacheDir().toString();
    }

    /**
     * Returns the parent of the external files directory, which is the app's external root, for
     * example .../Android/data/<package> from .../Android/data/<package>/files. A null context
     * gives "".
     */
    public static String getDefaultExternalDir(final Context context) {
        String defaultExternalDir = "";
        if (null != context) {
            try {
                File extFile = context.getExternalFilesDir(null);
                if (extFile != null) {
                    defaultExternalDir = extFile.getParentFile().getPath();
                }
            } catch (Exception e) {
                NTLog.e("Storage", "getDefaultExternalDir failed by :  " + e.getMessage());
            }
            // Covers both a null external files directory and a caught exception by falling back
            // to the hand-built external path.
            if (TextUtils.isEmpty(defaultExternalDir)) {
                defaultExternalDir = getExternalStorageDirectory(context);
            }
        }
        return defaultExternalDir;
    }

    public static String getExternalStorageDirectory(Context context) {
        return Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName();
    }

    public static String getInternalDataDir(final Context context) {
        // The parent of the files directory is the app's data directory; if that is empty,
        // /data/data/<package> is built from Environment.getDataDirectory().
        String dataDir = context.getFilesDir().getParent();
        if (TextUtils.isEmpty(dataDir)) {
            dataDir = Environment.getDataDirectory() + "/data/" + context.getPackageName();
        }
        return dataDir;
    }

    /**
     * Whether the external or the internal root is used depends only on AndroidUtil.hasStorage().
     */
    public static String getBaseSelectRootDir(final Context context) {
        if (AndroidUtil.hasStorage()) {
            return getDefaultExternalDir(context);
        }
        return getInternalDataDir(context);
    }

    public static String getFontsBaseDir(Context context) {
        return getDefaultExternalDir(context) + File.separator + "fonts";
    }

    public static String getBookStorageBaseDir(final Context context) {
        return getBaseSelectRootDir(context) + File.separator + ".book";
    }

    public static String getDownLoadFileBaseDir(final Context context) {
        return getDefaultCacheDir(context) + File.separator + ".file";
    }

    public static String getDownLoadFileDirDirPath(final Context context, final String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) {
            return "";
        }
        // The MD5 of the URL's UTF-8 bytes, as 32 lowercase hex characters, keeps URL characters
        // out of the path and maps the same URL to the same folder every time.
        String md5 = ByteString.encodeUtf8(fileUrl).md5().hex();
        return getDownLoadFileBaseDir(context) + File.separator + md5;
    }

    public static String getBookChapterStoragePath(final Context context, final String bookId, final String chapterName) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterName)) {
            return "";
        }
        return new File(getBookStoragePath(context, bookId), DownloadHelper.getTmpFileName(chapterName)).getPath();
    }

    public static String getBookStoragePath(final Context context, final String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            return getBookStorageBaseDir(context) + "/" + bookId;
        }
        return "";
    }

    /**
     * Always uses internal storage and creates <data dir>/.temp on demand; the result of mkdirs is
     * ignored.
     */
    public static String getBookTemplateFolder(Context context) {
        String file = StorageUtil.getInternalDataDir(context) + "/.temp";
        File sdf = new File(file);
        if (!sdf.exists()) {
            sdf.mkdirs();
        }
        return file;
    }

}
