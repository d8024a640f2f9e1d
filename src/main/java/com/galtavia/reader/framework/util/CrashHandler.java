/*
 * Singleton uncaught-exception handler. init installs it as the process default and keeps the
 * previous default. uncaughtException writes a timestamped report, then delegates to that previous
 * handler.
 */
package com.galtavia.reader.framework.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception with the device and version facts to a file in the app's
 * "crash" folder, then hands it to the handler that was there before (which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler sInstance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mCrashDir = new File(context.getFilesDir(), "crash");
        // This guard stops a second init from saving this handler as its own predecessor, which
        // would make delegation call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The timestamp goes to the second and names the file; FileWriter opens without append, so
        // a second crash in the same second replaces the file.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // mCrashDir is set only in init, so init must have run before any crash reaches here.
        if (mCrashDir.isDirectory() || mCrashDir.mkdirs()) {
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mCrashDir, "crash_" + time + ".txt")))) {
                writer.println("time: " + time);
                writer.println("thread: " + thread.getName());
                writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
                ex.printStackTrace(writer);
            } catch (IOException e) {
                // A failed write is only logged; the crash is still passed on below.
                Log.e("CrashHandler", "crash not written: " + e.getMessage());
            }
        }
        // With no previous default handler, the crash goes no further than the report.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
