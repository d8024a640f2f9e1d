/*
 * Schedules and runs a one-off JobScheduler job that waits a minimum delay, needs any network,
 * fetches a book's free-article info and broadcasts it locally. startGetNextUnlockJob stores the
 * user id, book id and gotoRead flag as job extras. onStartJob reads them back and starts the
 * request. The request callback sends an action.get.free.article broadcast on success and calls
 * jobFinished in both outcomes. Scheduling, cancelling and onStartJob all use the same job id, so
 * scheduling again replaces a pending job.
 */
package com.galtavia.reader.framework.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.book.BookFreeArticle;

/**
 * 描述: 书籍后台任务服务, 延时获取免费章节信息
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BookJobService extends JobService {

    public static void startGetNextUnlockJob(Context context, long minTime,
                                             String userId, String bookId, boolean gotoRead) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The id comes from JobIdGenerator with argument 1; onStartJob and cancelGetNextUnlockJob
        // compute the same id and must stay in step with this call.
        JobInfo.Builder jobBuilder = new JobInfo.Builder(JobIdGenerator.generatorBookJobId(1),
                new ComponentName(context, BookJobService.class));

        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(minTime);

        // The backoff is 5 * 60 * 1000 = 300000 ms with linear growth. It only matters when
        // jobFinished asks for a reschedule, and both callbacks here pass false.
        jobBuilder.setBackoffCriteria(5 * 60 * 1000, JobInfo.BACKOFF_POLICY_LINEAR);

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString("extra.data.user.id", userId);
        persistableBundle.putString("extra.data.book.id", bookId);
        // The flag is stored as an int: 1 for true, 0 for false. onStartJob turns it back into a
        // boolean by comparing with 1.
        persistableBundle.putInt("extra.data.param", gotoRead ? 1 : 0);
        jobBuilder.setExtras(persistableBundle);

        jobScheduler.schedule(jobBuilder.build());
    }

    public static void cancelGetNextUnlockJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(JobIdGenerator.generatorBookJobId(1));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        int jobId = jobParameters.getJobId();
        // Any other job id returns false, telling the system there is no work in progress.
        if (jobId == JobIdGenerator.generatorBookJobId(1)) {
            PersistableBundle extras = jobParameters.getExtras();
            // Missing extras fall back to empty strings.
            String bookId = extras.getString("extra.data.book.id", "");
            String userId = extras.getString("extra.data.user.id", "");
            boolean readEvent = extras.getInt("extra.data.param", 0) == 1;

            handleFreeArticleInfo(jobParameters, userId, bookId, readEvent);
            // Returning true keeps the job alive until jobFinished is called from the request
            // callback.
            return true;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // A job stopped by the system is not rescheduled.
        return false;
    }

    private void handleFreeArticleInfo(final JobParameters jobParameters, final String userId, String bookId, final boolean gotoReadEvent) {
        new GaltaviaGetRequest<BookFreeArticle>()
                .getFreeArticleInfo(bookId, gotoReadEvent)
                .converter(new SimpleConverter<>(BookFreeArticle.class))
                .callBack(new BaseCallBack<BookFreeArticle>() {
                    @Override
                    public void onSucceed(BookFreeArticle bookFreeArticle) {
                        Intent intent = new Intent("action.get.free.article");
                        intent.putExtra("extra.data.param", bookFreeArticle);
                        intent.putExtra("extra.data.user.id", userId);
                        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

                        // false means the job is not retried; a failed request ends the job the
                        // same way.
                        jobFinished(jobParameters, false);
                    }

                    @Override
                    public void onError(ResponseError responseError) {
                        jobFinished(jobParameters, false);
                    }
                });
    }

}
