/*
 * Keeps a repository, time provider, codec, platform, serializer and executors in final fields;
 * Vungle.init asks the ServiceLocator for one during start-up.
 */
package com.vungle.warren;

import com.vungle.warren.utility.SdkExecutors;
import com.vungle.warren.utility.TimeProvider;

import codec.Codec;
import persistence.Repository;
import platform.Platform;
import serializer.Serializer;

public class SessionDataManager {
    private final Repository repository;
    private final TimeProvider timeProvider;
    private final Codec codec;
    private final Platform platform;
    private final Serializer serializer;
    /**
     * Typed as the concrete SdkExecutors rather than ExecutorProvider, so no other
     * ExecutorProvider implementation can be passed here.
     */
    private final SdkExecutors sdkExecutors;

    public SessionDataManager(
            Repository repository,
            TimeProvider timeProvider,
            Codec codec,
            Platform platform,
            Serializer serializer,
            SdkExecutors sdkExecutors) {
        this.repository = repository;
        this.timeProvider = timeProvider;
        this.codec = codec;
        this.platform = platform;
        this.serializer = serializer;
        this.sdkExecutors = sdkExecutors;
    }
}
