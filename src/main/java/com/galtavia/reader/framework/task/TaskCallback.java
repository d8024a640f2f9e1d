/*
 * Receives either the value or the throwable of one EasyTask run.
 */
package com.galtavia.reader.framework.task;

/**
 * 后台任务的结果, 在主线程回调
 */
public interface TaskCallback<T> {
    void onSuccess(T t);

    void onError(Throwable throwable);
}
