/*
 * Keeps a context, cache manager, repository, tracking session and platform in final fields.
 * ReportSender, AdLoader, DefaultAdComponentFactory, SdkTaskCreator and LogManager each take a
 * client, so one instance can be shared among them.
 */
package com.vungle.warren;

import android.content.Context;

import persistence.CacheManager;
import persistence.Repository;
import platform.Platform;
import tracking.TrackingSession;

public class VungleApiClient {
    private final Context context;
    private final CacheManager cacheManager;
    private final Repository repository;
    private final TrackingSession trackingSession;
    private final Platform platform;

    public VungleApiClient(
            Context context,
            CacheManager cacheManager,
            Repository repository,
            TrackingSession trackingSession,
            Platform platform) {
        // Stored as given, not converted to the application context.
        this.context = context;
        this.cacheManager = cacheManager;
        this.repository = repository;
        this.trackingSession = trackingSession;
        this.platform = platform;
    }
}
