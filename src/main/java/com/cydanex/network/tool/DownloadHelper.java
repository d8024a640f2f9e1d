/*
 * Static file helpers for resumable downloads. Each temp file has a sibling info file that holds
 * the expected total length as decimal text: saveContentLength writes it, and getContentLength
 * reads it back or returns -1. getTmpFileName turns a key into a fixed file name, and copyFile
 * copies finished data to its target.
 */
package com.cydanex.network.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 下载辅助: temp file names, the saved content length beside a temp file, file copy.
 */
public class DownloadHelper {

    /**
     * Appended to the full temp path, so x.tmp gets x.tmp.info in the same folder.
     */
    private static final String INFO_SUFFIX = ".info";

    /**
     * The file that keeps the expected length of a temp file.
     */
    public static File getTmpInfo(File tmpFile) {
        return new File(tmpFile.getPath() + INFO_SUFFIX);
    }

    /**
     * MD5 of the name in hex, so the same name always gives the same file name.
     */
    public static String getTmpFileName(String name) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(name.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // (b >> 4) sign-extends negative bytes and & 0xF keeps only the high nibble; e.g.
                // byte 0xA3 yields 'a' then '3'. Each of the 16 digest bytes gives two characters,
                // so the name is 32 lowercase hex digits.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16))
                        .append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback stays deterministic: it is the decimal hashCode, which may be negative.
            return String.valueOf(name.hashCode());
        }
    }

    public static boolean copyFile(File srcFile, File destFile) {
        File parent = destFile.getParentFile();
        // Missing parent folders are created first so the output stream can open. Any IOException,
        // including a missing source, makes the method return false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The length saved for a temp file, or -1 when none was saved.
     */
    public static long getContentLength(File tmpFile) {
        File info = getTmpInfo(tmpFile);
        if (!info.exists()) {
            return -1;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(info);
            // The info file is read into a buffer sized from its length, and trim drops
            // surrounding whitespace before parsing.
            byte[] buffer = new byte[(int) info.length()];
            int read = in.read(buffer);
            return Long.parseLong(new String(buffer, 0, Math.max(read, 0), "UTF-8").trim());
        } catch (IOException | NumberFormatException e) {
            // Content that cannot be read or parsed counts as no saved length.
            return -1;
        } finally {
            close(in);
        }
    }

    public static void saveContentLength(File tmpFile, long length) {
        // 服务器未返回长度
        if (length < 0) {
            return;
        }
        File parent = tmpFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getTmpInfo(tmpFile));
            // Written as decimal text, e.g. 1048576 becomes the seven characters "1048576", which
            // getContentLength parses back. A failed write is silently dropped.
            out.write(String.valueOf(length).getBytes("UTF-8"));
        } catch (IOException ignored) {
        } finally {
            close(out);
        }
    }

    /**
     * Accepts null and swallows the close error, so cleanup in finally never replaces the method's
     * own result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) { }
        }
    }
}
