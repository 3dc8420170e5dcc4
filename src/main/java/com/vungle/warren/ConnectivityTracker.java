/*
 * Keeps a repository and a NetworkProvider; since NetworkProvider's constructor is private, that
 * can only be the process-wide instance.
 */
package com.vungle.warren;

import com.vungle.warren.utility.NetworkProvider;

import persistence.Repository;

public class ConnectivityTracker {
    private final Repository repository;
    private final NetworkProvider networkProvider;

    public ConnectivityTracker(Repository repository, NetworkProvider networkProvider) {
        this.repository = repository;
        this.networkProvider = networkProvider;
    }
}
