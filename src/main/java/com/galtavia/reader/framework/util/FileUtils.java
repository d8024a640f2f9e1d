/*
 * Copies files through channels, empties directories, sums the sizes of directory trees and
 * formats byte counts in 1024 steps.
 */
package com.galtavia.reader.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

public class FileUtils {

    public static boolean copyFileByChannel(File src, File des) {
        if (src == null || des == null || !src.exists())
            return false;
        File parent = des.getParentFile();
        // The mkdirs result is ignored; if it fails, opening the output throws and the copy
        // returns false.
        if (parent != null && !parent.exists())
            parent.mkdirs();
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(des).getChannel()) {
            long size = in.size();
            long pos = 0;
            // transferTo may move fewer bytes than asked, so the loop resumes from the advanced
            // position until size bytes are copied.
            while (pos < size) {
                pos += in.transferTo(pos, size - pos, out);
            }
            return true;
        } catch (IOException e) {
            NTLog.e("FileUtils", "copyFileByChannel: " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除目录下的全部内容, 目录本身保留
     */
    public static boolean deleteFilesInDir(String dirPath) {
        if (dirPath == null)
            return false;
        File dir = new File(dirPath);
        if (!dir.exists())
            return true;
        if (!dir.isDirectory())
            return false;
        // Deletion continues after a failure; the result is false if any top-level entry could not
        // be deleted.
        boolean result = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                result &= deleteFile(file);
            }
        }
        return result;
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Child results are not checked; a child that stays keeps the directory
                    // non-empty, so the directory's own delete then returns false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Sums file lengths recursively; a missing file gives 0, and so does a directory whose listing
     * fails.
     */
    public static long getOccupySize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getOccupySize(child);
            }
        }
        return size;
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // 1023 gives "1023B" and 1536 gives "1.50KB"; anything from 1024^3 up is shown in GB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
