/*
 * Pairs a cache manager with an index name; DiskDownloaderCache keeps one.
 */
package com.vungle.warren.downloader;

import persistence.CacheManager;

public class CacheIndex {
    private final CacheManager cacheManager;
    private final String indexName;

    public CacheIndex(CacheManager cacheManager, String indexName) {
        this.cacheManager = cacheManager;
        this.indexName = indexName;
    }
}
