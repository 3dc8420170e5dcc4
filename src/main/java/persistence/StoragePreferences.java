/*
 * Keeps a context and an executor fixed at construction; CacheManager and LogManager each take
 * one.
 */
package persistence;

import android.content.Context;

import java.util.concurrent.Executor;

public class StoragePreferences {
    private final Context context;
    private final Executor ioExecutor;

    public StoragePreferences(Context context, Executor ioExecutor) {
        this.context = context;
        this.ioExecutor = ioExecutor;
    }
}
