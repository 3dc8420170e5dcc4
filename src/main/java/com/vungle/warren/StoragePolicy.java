/*
 * Keeps a cache manager, SDK settings and a float threshold, stored unchecked; DiskDownloaderCache
 * holds one.
 */
package com.vungle.warren;

import persistence.CacheManager;

public class StoragePolicy {
    private final CacheManager cacheManager;
    private final SdkSettings sdkSettings;
    private final float threshold;

    public StoragePolicy(CacheManager cacheManager, SdkSettings sdkSettings, float threshold) {
        this.cacheManager = cacheManager;
        this.sdkSettings = sdkSettings;
        this.threshold = threshold;
    }
}
