/*
 * Checks how ServiceProvider resolves an interface. With nothing registered, it hands out one
 * default object, the same one even to concurrent callers, whose methods return 0, false, null or
 * the object itself. A registration made after that default exists takes its place. The last test
 * feeds CrashlyticsService, with no meta-data key, and CrashlyticsAnalyticsService the calls
 * BriterioApp makes; it asserts nothing, so it fails only if a call throws.
 */
package co.selrania.android.serviceprovider.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.serviceprovider.crashlytics.CrashlyticsAnalyticsService;
import co.selrania.android.serviceprovider.crashlytics.CrashlyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceProviderTest {

    /** Registered by no test. */
    interface Counter {
        /**
         * The four return types, int, boolean, String and the interface itself, cover each kind of
         * value the default must produce.
         */
        int count();
        boolean isReady();
        String name();
        Counter reset();
    }

    @Test
    public void unregisteredTypeGetsOneDefaultThatDoesNothing() throws Exception {
        // As when CrashlyticsService logs before the app registers its services.
        ServiceProvider.get(CrashLoggingService.class).logException(new Exception("before start"));

        // Eight lookups on four threads at once, so a default made lazily must still come out as a
        // single instance for every caller.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Counter>> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            results.add(pool.submit((Callable<Counter>) () -> ServiceProvider.get(Counter.class)));
        }
        Counter counter = results.get(0).get();
        for (Future<Counter> result : results) {
            assertSame(counter, result.get());
        }
        pool.shutdown();

        assertEquals(0, counter.count());
        assertFalse(counter.isReady());
        assertNull(counter.name());
        // A method whose return type is the interface returns the default itself, so chained calls
        // stay on it.
        assertSame(counter, counter.reset());
    }

    /** Registered only by the test below. */
    interface Named {
        String name();
    }

    @Test
    public void registeredServiceReplacesTheDefault() {
        // Fetching first makes sure a default already exists, so register has to replace it rather
        // than lose to the earlier object.
        ServiceProvider.get(Named.class);
        Named three = () -> "three";
        ServiceProvider.register(Named.class, three);

        assertSame(three, ServiceProvider.get(Named.class));
    }

    @Test
    public void crashLoggingWithoutKeyOrInDebugIgnoresEveryCall() {
        Application app = RuntimeEnvironment.getApplication();
        // A manifest without any meta-data
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // The same calls run for both build types.
        for (String buildType : new String[] {"release", "debug"}) {
            // As BriterioApp starts it
            CrashLoggingService crashLogging = new CrashlyticsService(app, buildType);
            crashLogging.start();
            crashLogging.setUserEmail("fan@example.com");
            crashLogging.set("edition", 2026);
            crashLogging.set("tab", "lineup");
        }
        // Built with no arguments; its calls likewise only need to complete without throwing.
        CrashlyticsAnalyticsService analytics = new CrashlyticsAnalyticsService();
        analytics.setUserId("fan");
        analytics.trackScreen("Line-up");
    }
}
