/*
 * Implements AdComponentFactory, which declares no methods, by keeping the ad loader, SDK status,
 * repository, API client, a task runner, a tracker factory and a background executor, each fixed
 * at construction and stored by reference.
 */
package com.vungle.warren;

import java.util.concurrent.Executor;

import persistence.Repository;
import tasks.TaskRunner;
import tracking.AdTracker;

public class DefaultAdComponentFactory implements AdComponentFactory {
    private final AdLoader adLoader;
    private final SdkStatus sdkStatus;
    private final Repository repository;
    private final VungleApiClient vungleApiClient;
    private final TaskRunner taskRunner;
    private final AdTracker.Factory adTrackerFactory;
    /**
     * Any Executor fits; given SdkExecutors' background executor, submitted work would run on one
     * thread in submission order.
     */
    private final Executor backgroundExecutor;

    public DefaultAdComponentFactory(
            AdLoader adLoader,
            SdkStatus sdkStatus,
            Repository repository,
            VungleApiClient vungleApiClient,
            TaskRunner taskRunner,
            AdTracker.Factory adTrackerFactory,
            Executor backgroundExecutor) {
        this.adLoader = adLoader;
        this.sdkStatus = sdkStatus;
        this.repository = repository;
        this.vungleApiClient = vungleApiClient;
        this.taskRunner = taskRunner;
        this.adTrackerFactory = adTrackerFactory;
        this.backgroundExecutor = backgroundExecutor;
    }
}
