/*
 * The unit of work EasyTask runs once on an io thread, returning its value.
 */
package com.galtavia.reader.framework.task;

/**
 * 在后台线程执行的工作
 */
public interface TaskExecutor<T> {
    T doWork();
}
