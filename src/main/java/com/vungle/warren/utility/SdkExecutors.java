/*
 * Each getter returns the same field every time, so all callers of one kind, say getIoExecutor,
 * share one worker thread and their tasks run one after another in submission order, while
 * different kinds run in parallel on separate threads. SessionDataManager takes this class
 * directly.
 */
package com.vungle.warren.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A single-thread executor for each kind of work, made once; UI work runs on the main Looper.
 */
public class SdkExecutors implements ExecutorProvider {
    private final Executor taskExecutor = Executors.newSingleThreadExecutor();
    private final Executor downloaderExecutor = Executors.newSingleThreadExecutor();
    /**
     * A method reference to Handler.post: even from the main thread the task is queued, not run
     * inline, and post's boolean result is dropped.
     */
    private final Executor uiExecutor = new Handler(Looper.getMainLooper())::post;
    private final Executor ioExecutor = Executors.newSingleThreadExecutor();
    private final Executor loggerExecutor = Executors.newSingleThreadExecutor();
    private final Executor apiExecutor = Executors.newSingleThreadExecutor();
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    @Override
    public Executor getTaskExecutor() {
        return taskExecutor;
    }

    @Override
    public Executor getDownloaderExecutor() {
        return downloaderExecutor;
    }

    @Override
    public Executor getUiExecutor() {
        return uiExecutor;
    }

    @Override
    public Executor getIoExecutor() {
        return ioExecutor;
    }

    @Override
    public Executor getLoggerExecutor() {
        return loggerExecutor;
    }

    @Override
    public Executor getApiExecutor() {
        return apiExecutor;
    }

    @Override
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
