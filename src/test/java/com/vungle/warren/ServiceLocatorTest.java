/*
 * Checks how the service locator builds and caches services for a context, using the Robolectric
 * application context. Each test begins from a reset locator, then drives it directly or through
 * Vungle.init. The tests cover which services init builds eagerly, which types are cached or made
 * anew, that isCreated only inspects, that reset leaves older locators intact, and that SdkStatus
 * reads SDK state live. The last test reaches a private static callback by reflection to show that
 * it swaps in a rebuilt locator.
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.utility.ExecutorProvider;
import com.vungle.warren.utility.SdkExecutors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import persistence.Repository;
import tasks.ReconfigureTask;
import tracking.AdTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newLocator() {
        // Without this, services built in an earlier test would persist and change what isCreated
        // reports.
        ServiceLocator.reset();
    }

    @Test
    public void initBuildsTheServicesAndRecordsThePlacements() {
        Vungle.init(context, Arrays.asList("a", "b"));
        ServiceLocator locator = ServiceLocator.getInstance(context);
        assertTrue(locator.isCreated(TaskDispatcher.class));
        assertTrue(locator.isCreated(SessionDataManager.class));
        assertTrue(locator.isCreated(Downloader.class));
        // Init builds some services eagerly; AdTracker.Factory is left to be built only on
        // request.
        assertFalse(locator.isCreated(AdTracker.Factory.class));
        assertEquals(Arrays.asList("a", "b"), Vungle.getValidPlacements());
        assertTrue(Vungle.isInitialized());
    }

    @Test
    public void getServiceBuildsATypeOnceWithItsDependencies() {
        ServiceLocator locator = ServiceLocator.getInstance(context);
        AdLoader adLoader = locator.getService(AdLoader.class);
        // Building AdLoader also builds its dependencies, so Repository counts as created
        // afterwards.
        assertSame(adLoader, locator.getService(AdLoader.class));
        assertTrue(locator.isCreated(Repository.class));
        // AdComponentFactory is not cached, so each call yields a distinct object.
        assertNotSame(locator.getService(AdComponentFactory.class), locator.getService(AdComponentFactory.class));
        // Both types resolve to one shared instance.
        assertSame(locator.getService(ExecutorProvider.class), locator.getService(SdkExecutors.class));
        assertThrows(IllegalArgumentException.class, () -> locator.getService(String.class));
    }

    @Test
    public void isCreatedBuildsNothing() {
        ServiceLocator locator = ServiceLocator.getInstance(context);
        assertFalse(locator.isCreated(Repository.class));
        // Asking twice still reports false, so the first query built nothing.
        assertFalse(locator.isCreated(Repository.class));
        locator.getService(AdComponentFactory.class);
        // A type that is never cached reports false even right after getService returns it.
        assertFalse(locator.isCreated(AdComponentFactory.class));
        assertThrows(IllegalArgumentException.class, () -> locator.isCreated(String.class));
    }

    @Test
    public void resetLeavesTheOldLocatorItsServices() {
        ServiceLocator old = ServiceLocator.getInstance(context);
        Repository repository = old.getService(Repository.class);
        ServiceLocator.reset();
        ServiceLocator fresh = ServiceLocator.getInstance(context);
        assertNotSame(old, fresh);
        assertFalse(fresh.isCreated(Repository.class));
        // The old locator keeps serving its own cached Repository after reset.
        assertSame(repository, old.getService(Repository.class));
    }

    @Test
    public void sdkStatusReadsTheStateAtCallTimeAndTheCallbackReconfigures() throws Exception {
        SdkStatus status = ServiceLocator.getInstance(context).getService(SdkStatus.class);
        Vungle.init(context, Collections.singletonList("a"));
        Vungle.init(context, Collections.singletonList("b"));
        // The status was fetched before either init call, yet it reports the second call's
        // placements.
        assertEquals(Collections.singletonList("b"), status.getValidPlacements());
        assertTrue(status.isInitialized());

        ServiceLocator before = ServiceLocator.getInstance(context);
        // The field is private and static, so it is read by reflection with a null target.
        Field callback = ServiceLocator.class.getDeclaredField("reconfigureCallback");
        callback.setAccessible(true);
        ((ReconfigureTask.Callback) callback.get(null)).reconfigure();
        ServiceLocator after = ServiceLocator.getInstance(context);
        // Reconfiguring replaces the locator, builds TaskDispatcher again and keeps the last
        // placements.
        assertNotSame(before, after);
        assertTrue(after.isCreated(TaskDispatcher.class));
        assertEquals(Collections.singletonList("b"), Vungle.getValidPlacements());
    }
}
