/*
 * Implements TaskCreator, which declares no methods, around eight collaborators fixed at
 * construction, among them a reconfigure callback, the ad loader and the log manager.
 * ExecutorTaskRunner accepts a TaskCreator such as this one.
 */
package tasks;

import com.vungle.warren.AdLoader;
import com.vungle.warren.SdkStatus;
import com.vungle.warren.VungleApiClient;

import analytics.ReportSender;
import log.LogManager;
import persistence.Repository;
import persistence.StorageLayout;

public class SdkTaskCreator implements TaskCreator {
    private final Repository repository;
    /**
     * Typed by the interface, so any StorageLayout, such as CacheStorageLayout, can be passed.
     */
    private final StorageLayout storageLayout;
    private final VungleApiClient vungleApiClient;
    private final ReportSender reportSender;
    /**
     * Callback has one no-argument method, so a Java lambda or method reference can serve as it.
     */
    private final ReconfigureTask.Callback reconfigureCallback;
    private final AdLoader adLoader;
    private final SdkStatus sdkStatus;
    private final LogManager logManager;

    public SdkTaskCreator(
            Repository repository,
            StorageLayout storageLayout,
            VungleApiClient vungleApiClient,
            ReportSender reportSender,
            ReconfigureTask.Callback reconfigureCallback,
            AdLoader adLoader,
            SdkStatus sdkStatus,
            LogManager logManager) {
        this.repository = repository;
        this.storageLayout = storageLayout;
        this.vungleApiClient = vungleApiClient;
        this.reportSender = reportSender;
        this.reconfigureCallback = reconfigureCallback;
        this.adLoader = adLoader;
        this.sdkStatus = sdkStatus;
        this.logManager = logManager;
    }
}
