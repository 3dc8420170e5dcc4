/*
 * Implements StorageLayout, which has no members, around one CacheManager.
 */
package persistence;

public class CacheStorageLayout implements StorageLayout {
    private final CacheManager cacheManager;

    public CacheStorageLayout(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
}
