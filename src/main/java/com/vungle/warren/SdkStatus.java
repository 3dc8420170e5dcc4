package com.vungle.warren;

import java.util.Collection;

/**
 * The library's state as the services read it.
 */
public interface SdkStatus {
    Collection<String> getValidPlacements();

    boolean isInitialized();
}
