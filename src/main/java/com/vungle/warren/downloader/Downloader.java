/*
 * Declares no members; AssetDownloader implements it and AdLoader holds one.
 */
package com.vungle.warren.downloader;

public interface Downloader {
}
