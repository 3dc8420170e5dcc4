/*
 * Implements DownloaderCache by keeping a cache manager, cache index, storage policy and
 * expiration age, all fixed at construction.
 */
package com.vungle.warren.downloader;

import com.vungle.warren.StoragePolicy;

import persistence.CacheManager;

public class DiskDownloaderCache implements DownloaderCache {
    private final CacheManager cacheManager;
    private final CacheIndex cacheIndex;
    private final StoragePolicy storagePolicy;
    /**
     * Stored with no range check, so zero or negative values are accepted.
     */
    private final long expirationAge;

    public DiskDownloaderCache(
            CacheManager cacheManager,
            CacheIndex cacheIndex,
            StoragePolicy storagePolicy,
            long expirationAge) {
        this.cacheManager = cacheManager;
        this.cacheIndex = cacheIndex;
        this.storagePolicy = storagePolicy;
        this.expirationAge = expirationAge;
    }
}
