/*
 * Implements Downloader by keeping a cache, a download limit, a network provider and two
 * executors, one for downloads and one for UI work.
 */
package com.vungle.warren.downloader;

import com.vungle.warren.utility.NetworkProvider;

import java.util.concurrent.Executor;

public class AssetDownloader implements Downloader {
    /**
     * Callers may pass this as downloadLimit; the constructor stores whatever limit it gets,
     * unchecked.
     */
    public static final int DEFAULT_DOWNLOAD_LIMIT = 4;

    private final DownloaderCache cache;
    private final int downloadLimit;
    private final NetworkProvider networkProvider;
    private final Executor downloadExecutor;
    private final Executor uiExecutor;

    public AssetDownloader(
            DownloaderCache cache,
            int downloadLimit,
            NetworkProvider networkProvider,
            Executor downloadExecutor,
            Executor uiExecutor) {
        this.cache = cache;
        this.downloadLimit = downloadLimit;
        this.networkProvider = networkProvider;
        this.downloadExecutor = downloadExecutor;
        this.uiExecutor = uiExecutor;
    }
}
