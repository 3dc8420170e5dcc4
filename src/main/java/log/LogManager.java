/*
 * Keeps a context, cache manager, API client, an executor and storage preferences, all fixed at
 * construction; SdkTaskCreator takes one.
 */
package log;

import android.content.Context;

import com.vungle.warren.VungleApiClient;

import java.util.concurrent.Executor;

import persistence.CacheManager;
import persistence.StoragePreferences;

public class LogManager {
    private final Context context;
    private final CacheManager cacheManager;
    private final VungleApiClient vungleApiClient;
    /**
     * Any Executor fits; SdkExecutors' logger executor would run its tasks on one thread in order.
     */
    private final Executor loggerExecutor;
    private final StoragePreferences storagePreferences;

    public LogManager(
            Context context,
            CacheManager cacheManager,
            VungleApiClient vungleApiClient,
            Executor loggerExecutor,
            StoragePreferences storagePreferences) {
        this.context = context;
        this.cacheManager = cacheManager;
        this.vungleApiClient = vungleApiClient;
        this.loggerExecutor = loggerExecutor;
        this.storagePreferences = storagePreferences;
    }
}
