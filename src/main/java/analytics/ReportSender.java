/*
 * Keeps the API client and repository given at construction; SdkTaskCreator takes one
 * ReportSender.
 */
package analytics;

import com.vungle.warren.VungleApiClient;

import persistence.Repository;

public class ReportSender {
    private final VungleApiClient vungleApiClient;
    private final Repository repository;

    public ReportSender(VungleApiClient vungleApiClient, Repository repository) {
        this.vungleApiClient = vungleApiClient;
        this.repository = repository;
    }
}
