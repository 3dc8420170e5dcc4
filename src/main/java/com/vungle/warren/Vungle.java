package com.vungle.warren;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The library's start: builds its services through the {@link ServiceLocator}.
 */
public class Vungle {
    private static Context context;
    private static volatile Collection<String> placements = Collections.emptyList();
    private static volatile boolean initialized;

    public static synchronized void init(Context context, Collection<String> placements) {
        Vungle.context = context.getApplicationContext();
        Vungle.placements = Collections.unmodifiableList(new ArrayList<>(placements));
        ServiceLocator locator = ServiceLocator.getInstance(Vungle.context);
        // These two need every other service but AdComponentFactory, which is made per use.
        locator.getService(TaskDispatcher.class);
        locator.getService(SessionDataManager.class);
        initialized = true;
    }

    public static Collection<String> getValidPlacements() {
        return placements;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Builds the services anew on the kept context and placements.
     */
    static synchronized void reConfigure() {
        if (initialized) {
            ServiceLocator.reset();
            init(context, placements);
        }
    }
}
