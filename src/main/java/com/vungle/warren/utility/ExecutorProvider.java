package com.vungle.warren.utility;

import java.util.concurrent.Executor;

/**
 * One executor for each kind of work that the services do.
 */
public interface ExecutorProvider {
    Executor getTaskExecutor();

    Executor getDownloaderExecutor();

    Executor getUiExecutor();

    Executor getIoExecutor();

    Executor getLoggerExecutor();

    Executor getApiExecutor();

    Executor getBackgroundExecutor();
}
