/*
 * Downloads one update package per intent on the IntentService worker thread; queued intents run
 * one after another. It derives a file name, streams the body into the download directory, and
 * updates a progress notification only when the whole percent rises. On success it clears that
 * notification and posts an event carrying the file path. On any IOException it deletes the
 * partial file and shows a failure notification with the last percent and the URL.
 */
package com.galtavia.reader.framework.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.NotifyUtils;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.model.eventbus.UpdateVersionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述: 下载新版本安装包, 通知栏显示进度; 下载完成后发出 UpdateVersionEvent, 由页面安装;
 * 失败时通知栏显示失败, 点击重新下载
 */
public class UpdateVersionService extends IntentService {

    private static final String EXTRA_URL = "extra_download_url";

    public UpdateVersionService() {
        super("UpdateVersionService");
    }

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, UpdateVersionService.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    public static void startService(Activity activity, String url) {
        activity.startService(getIntent(activity, url));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing or empty URL ends the work before any notification is shown.
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url))
            return;

        // The last path segment is used only if it ends in .apk. A URL ending in /app-2.apk?x=1
        // gives app-2.apk; one ending in /download falls back to update.apk. An existing file with
        // that name is overwritten.
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = "update.apk";
        }
        File dir = new File(StorageUtil.getDownLoadFileBaseDir(this));
        // The result of mkdirs is not checked. If the directory cannot be made, opening the output
        // stream throws an IOException, which goes to the failure path.
        if (!dir.exists())
            dir.mkdirs();
        File apk = new File(dir, fileName);

        int progress = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 is turned into an IOException, so it takes the same
            // failure path as a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("response code " + connection.getResponseCode());
            }
            // getContentLength returns -1 when the length is unknown. In that case the percent is
            // never computed and the notification stays at 0 until the end.
            long total = connection.getContentLength();
            long done = 0;
            NotifyUtils.showApkDownloadProgressNotification(this, 0);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // The arithmetic uses longs so done * 100 cannot overflow on large files.
                        // 5,000,000 bytes of 20,000,000 gives 25. The notification updates only
                        // when this value rises, at most about 100 times.
                        int current = (int) (done * 100 / total);
                        // 每增加 1% 更新一次通知
                        if (current > progress) {
                            progress = current;
                            NotifyUtils.showApkDownloadProgressNotification(this, progress);
                        }
                    }
                }
            }
            NotifyUtils.cancelById(0x0101);

            UpdateVersionEvent event = new UpdateVersionEvent();
            event.fileName = fileName;
            event.filePath = apk.getAbsolutePath();
            EventBusUtil.getTransactionBus().post(event);
        } catch (IOException e) {
            NTLog.e("UpdateVersionService", "download " + url + " failed: " + e.getMessage());
            // The partial file is removed so it cannot be mistaken for a finished package. The
            // failure notification receives the last percent reached and the URL.
            apk.delete();
            NotifyUtils.showApkDownloadFailNotification(this, progress, url);
        } finally {
            // Runs on both paths, releasing the connection whether the download succeeded or
            // failed.
            if (connection != null)
                connection.disconnect();
        }
    }
}
