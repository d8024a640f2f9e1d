/*
 * Posts and cancels status-bar notifications for an app-package download through the notification
 * manager of the application instance. The progress and failure notifications share id 0x0101, so
 * each one replaces the other in place, and cancelById(0x0101) removes whichever is showing. On
 * Android 8.0 (API 26) and later, each show method first creates the low-importance channel that
 * its builder targets by id. The failure variant adds a tap action that starts the update service
 * again with the given download URL.
 */
package com.galtavia.reader.framework.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.service.UpdateVersionService;
import com.galtavia.reader.ui.GaltaviaApplication;

/**
 * 通知栏
 */
public class NotifyUtils {

    /**
     * Uses the application singleton instead of a caller's context, so static callers such as
     * cancelById need no context.
     */
    private static NotificationManager getNotificationManager() {
        return (NotificationManager) GaltaviaApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Removes whatever notification is posted under the id; 0x0101 clears the download progress or
     * failure notification.
     */
    public static void cancelById(int id) {
        NotificationManager manager = getNotificationManager();
        manager.cancel(id);
    }

    /**
     * Progress is drawn against a maximum of 100, so it is expected to be in the range 0–100; for
     * example, 42 shows "42%" and a bar filled to 42/100.
     */
    public static void showApkDownloadProgressNotification(Context context, int progress) {
        // On Android 8.0 and later, a notification whose channel does not exist is not shown, so
        // the channel is created before posting; creating an existing channel again does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
        builder.setSmallIcon(R.drawable.notify_small_logo);
        builder.setAutoCancel(true);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setTicker(context.getString(R.string.notify_download_update_apk));
        // Replaces the null channel passed to the constructor; this id must match the one created
        // in createNotificationChannel.
        builder.setChannelId("caiweishuyuan");
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.status_bar_update_progress);
        String progressText = progress + "%";
        contentView.setTextViewText(R.id.title, context.getString(R.string.notify_download_update_apk));
        contentView.setTextViewText(R.id.desc, progressText);
        contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
        builder.setContent(contentView);
        // Reusing the failure notification's id means repeated progress calls update one entry
        // rather than stacking new ones.
        getNotificationManager().notify(0x0101, builder.build());
    }

    /**
     * Shows the last reached progress with a failure title, and makes a tap retry the download.
     */
    public static void showApkDownloadFailNotification(Context context, int progress,
                                                       String downloadUrl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                null);

        builder.setSmallIcon(R.drawable.notify_small_logo);
        builder.setAutoCancel(true);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setChannelId("caiweishuyuan");
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.status_bar_update_fail);
        String progressText = progress + "%";
        contentView.setTextViewText(R.id.title,
                context.getString(R.string.notify_download_update_apk_fail));
        contentView.setTextViewText(R.id.desc, progressText);
        contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
        builder.setContent(contentView);
        Intent intent = UpdateVersionService.getIntent(context,
                downloadUrl);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent but replaces
        // its extras, so the most recent downloadUrl is the one retried.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        getNotificationManager().notify(0x0101, builder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel() {
        // IMPORTANCE_LOW posts without sound; the channel id and its visible name are the same
        // string.
        NotificationChannel channel = new NotificationChannel("caiweishuyuan", "caiweishuyuan", NotificationManager.IMPORTANCE_LOW);
        getNotificationManager().createNotificationChannel(channel);
    }

}
