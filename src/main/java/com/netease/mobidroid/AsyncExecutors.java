/*
 * Provides one process-wide cached thread pool. A holder class creates it lazily when getExecutor
 * is first called, and every caller then shares it for background tasks.
 */
package com.netease.mobidroid;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncExecutors {

    private static class InstanceHolder {
        private static final AsyncExecutors instance = new AsyncExecutors();
    }

    private Executor executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return InstanceHolder.instance.executor;
    }

    private AsyncExecutors() {
    }
}
