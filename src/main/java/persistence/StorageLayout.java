/*
 * Declares no members; CacheStorageLayout implements it and Repository keeps one.
 */
package persistence;

public interface StorageLayout {
}
