/*
 * Pairs a context with storage preferences; CacheStorageLayout, CacheIndex, StoragePolicy and
 * others take one.
 */
package persistence;

import android.content.Context;

public class CacheManager {
    private final Context context;
    private final StoragePreferences storagePreferences;

    public CacheManager(Context context, StoragePreferences storagePreferences) {
        this.context = context;
        this.storagePreferences = storagePreferences;
    }
}
