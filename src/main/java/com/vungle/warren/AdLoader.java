/*
 * Keeps ten collaborators, from storage, downloads and connectivity to settings, status and
 * tracking, in final fields fixed for the object's lifetime. DefaultAdComponentFactory and
 * SdkTaskCreator each take an AdLoader, so one instance can be shared between them.
 */
package com.vungle.warren;

import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.utility.ExecutorProvider;

import persistence.CacheManager;
import persistence.Repository;
import tracking.TrackingSession;

public class AdLoader {
    private final ExecutorProvider executorProvider;
    private final Repository repository;
    private final VungleApiClient vungleApiClient;
    private final CacheManager cacheManager;
    private final Downloader downloader;
    private final SdkSettings sdkSettings;
    private final SdkStatus sdkStatus;
    private final ConnectivityTracker connectivityTracker;
    private final LoadSettings loadSettings;
    private final TrackingSession trackingSession;

    /**
     * Each argument is stored by reference with no null check, so objects passed in stay shared
     * with the others that hold them, such as the Repository that ConnectivityTracker and
     * VungleApiClient also take.
     */
    public AdLoader(
            ExecutorProvider executorProvider,
            Repository repository,
            VungleApiClient vungleApiClient,
            CacheManager cacheManager,
            Downloader downloader,
            SdkSettings sdkSettings,
            SdkStatus sdkStatus,
            ConnectivityTracker connectivityTracker,
            LoadSettings loadSettings,
            TrackingSession trackingSession) {
        this.executorProvider = executorProvider;
        this.repository = repository;
        this.vungleApiClient = vungleApiClient;
        this.cacheManager = cacheManager;
        this.downloader = downloader;
        this.sdkSettings = sdkSettings;
        this.sdkStatus = sdkStatus;
        this.connectivityTracker = connectivityTracker;
        this.loadSettings = loadSettings;
        this.trackingSession = trackingSession;
    }
}
