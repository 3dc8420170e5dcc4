package com.vungle.warren;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/**
 * The host app's part: starts the library and shows what its service locator built. Not part of
 * the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class VungleExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Vungle.init(context, Arrays.asList("placement_a", "placement_b"));
        ServiceLocator locator = ServiceLocator.getInstance(context);

        // The locator keeps its built services private; the example peeks at them.
        Field instances = ServiceLocator.class.getDeclaredField("instances");
        instances.setAccessible(true);
        for (Object type : ((Map<?, ?>) instances.get(locator)).keySet()) {
            System.out.println("built: " + ((Class<?>) type).getName());
        }
        System.out.println("AdComponentFactory new on each call: "
                + (locator.getService(AdComponentFactory.class) != locator.getService(AdComponentFactory.class)));
        SdkStatus status = locator.getService(SdkStatus.class);
        System.out.println("SdkStatus: initialized " + status.isInitialized() + ", placements " + status.getValidPlacements());
    }
}
