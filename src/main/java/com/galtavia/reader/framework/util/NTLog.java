/*
 * Sends each log call to logcat and, once init has set up a log file, appends a timestamped line
 * to that file too. init stores the files directory and the log file in static fields. write,
 * openAbsoluteFile and zipLogFile all read those fields. Before init, or if init found no context,
 * nothing goes to the file, openAbsoluteFile returns null and zipLogFile returns false. init,
 * write and zipLogFile are synchronized on the class, so a zip cannot interleave with a line this
 * class is writing.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 应用日志: 写到 logcat, init 之后同时写入应用目录下 log/ 中的日志文件, 反馈时打包上传
 */
public class NTLog {

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. Once the file reaches this length, the next write
     * truncates it and starts over instead of appending.
     */
    private static final long MAX_LOG_SIZE = 2 * 1024 * 1024L;

    private static File sBaseDir;
    private static File sLogFile;

    /**
     * 日志文件名取自包名; 需在 ContextUtil.init 之后调用
     */
    public static synchronized void init(String packageName) {
        Context context = ContextUtil.getContext();
        // Without a context both fields stay null, so later calls log to logcat only.
        if (context == null)
            return;
        sBaseDir = context.getFilesDir();
        File logDir = new File(sBaseDir, "log");
        if (!logDir.exists())
            logDir.mkdirs();
        sLogFile = new File(logDir, packageName + ".log");
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" for logcat; the file line gets the
        // same text through string concatenation.
        Log.v(tag, String.valueOf(msg));
        write("V", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (sLogFile == null)
            return;
        // 超过上限时从头写起
        boolean append = sLogFile.length() < MAX_LOG_SIZE;
        // With append false the FileWriter truncates the file. Each call opens and closes the
        // file, so nothing is buffered between calls.
        try (FileWriter writer = new FileWriter(sLogFile, append)) {
            writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("NTLog", "write log failed: " + e.getMessage());
        }
    }

    /**
     * 应用目录下名为 name 的文件; 未 init 时为 null
     */
    public static File openAbsoluteFile(String name) {
        if (sBaseDir == null)
            return null;
        File file = new File(sBaseDir, name);
        return file.exists() ? file : null;
    }

    /**
     * 把日志目录打包成应用目录下的 zipName
     */
    public static synchronized boolean zipLogFile(String zipName) {
        if (sLogFile == null)
            return false;
        File logDir = sLogFile.getParentFile();
        File[] logs = logDir.listFiles();
        if (logs == null || logs.length == 0)
            return false;
        byte[] buffer = new byte[8192];
        // The zip goes into the files directory, not the log folder, so it is not among the listed
        // logs. An existing file with that name is overwritten.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(sBaseDir, zipName)))) {
            for (File log : logs) {
                if (!log.isFile())
                    continue;
                zos.putNextEntry(new ZipEntry(log.getName()));
                try (FileInputStream in = new FileInputStream(log)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                }
                zos.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e("NTLog", "zipLogFile failed: " + e.getMessage());
            return false;
        }
    }
}
