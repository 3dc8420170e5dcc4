/*
 * Implements Platform, which declares no methods, by keeping a context, repository, an executor
 * and a time provider. VungleApiClient and SessionDataManager each take a Platform.
 */
package platform;

import android.content.Context;

import com.vungle.warren.utility.TimeProvider;

import java.util.concurrent.Executor;

import persistence.Repository;

public class AndroidPlatform implements Platform {
    private final Context context;
    private final Repository repository;
    private final Executor apiExecutor;
    private final TimeProvider timeProvider;

    public AndroidPlatform(Context context, Repository repository, Executor apiExecutor, TimeProvider timeProvider) {
        this.context = context;
        this.repository = repository;
        this.apiExecutor = apiExecutor;
        this.timeProvider = timeProvider;
    }
}
