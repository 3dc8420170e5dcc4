/*
 * Keeps a context, a storage layout and two executors, one for IO and one for UI. ReportSender,
 * AdLoader, VungleApiClient and five other classes each take a Repository.
 */
package persistence;

import android.content.Context;

import java.util.concurrent.Executor;

public class Repository {
    private final Context context;
    private final StorageLayout storageLayout;
    private final Executor ioExecutor;
    private final Executor uiExecutor;

    public Repository(Context context, StorageLayout storageLayout, Executor ioExecutor, Executor uiExecutor) {
        this.context = context;
        this.storageLayout = storageLayout;
        this.ioExecutor = ioExecutor;
        this.uiExecutor = uiExecutor;
    }
}
