/*
 * Runs a TaskExecutor through an RxJava 1 Observable built with fromCallable. doWork runs on the
 * io scheduler, and its single result or exception is delivered on the main thread as onSuccess or
 * onError. execute discards the Subscription, so that delivery cannot be cancelled;
 * getSubscription returns the Subscription to the caller.
 */
package com.galtavia.reader.framework.task;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在 io 线程执行 TaskExecutor, 在主线程回调 TaskCallback
 */
public class EasyTask<T> {

    private final TaskExecutor<T> mExecutor;

    private EasyTask(TaskExecutor<T> executor) {
        mExecutor = executor;
    }

    public static <T> EasyTask<T> task(TaskExecutor<T> executor) {
        return new EasyTask<>(executor);
    }

    public void execute(TaskCallback<T> callback) {
        getSubscription(callback);
    }

    /**
     * 返回的 Subscription 取消订阅后不再回调
     */
    public Subscription getSubscription(final TaskCallback<T> callback) {
        // fromCallable catches an exception thrown by doWork and routes it to onError on the main
        // thread. With a null callback the work still runs and its outcome is dropped.
        return Observable.fromCallable(mExecutor::doWork)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.onError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        if (callback != null)
                            callback.onSuccess(t);
                    }
                });
    }
}
