/*
 * Robolectric tests of the Application callbacks, run against TestApp, which records each callback
 * as a string in mCalls. One test checks that foreground enter and leave follow the started
 * activities. The other checks that onUpgrade runs once per version-code change, and only after
 * onCreate has returned.
 */
package co.selrania.android.application.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTest.TestApp.class)
public class ApplicationTest {

    public static class TestApp extends Application {
        /**
         * Calls in arrival order; package-private so the tests can read and clear it.
         */
        final List<String> mCalls = new ArrayList<>();
        private boolean mCreated;

        @Override
        public void onCreate() {
            // Set false before super.onCreate, so an onUpgrade called from inside it would carry
            // the " before onCreate ended" suffix and fail the assertions.
            mCreated = false;
            super.onCreate();
            mCreated = true;
        }

        @Override
        protected void onCreateWithUi() {
            mCalls.add("ui");
        }

        @Override
        protected void onAppEnterForeground() {
            mCalls.add("enter");
        }

        @Override
        protected void onAppLeaveForeground() {
            mCalls.add("leave");
        }

        @Override
        protected void onUpgrade(int oldVersionCode, int newVersionCode) {
            mCalls.add("upgrade " + oldVersionCode + "->" + newVersionCode + (mCreated ? "" : " before onCreate ended"));
        }
    }

    /**
     * The Config annotation makes Robolectric create TestApp as the application, so this cast
     * holds.
     */
    private final TestApp mApp = (TestApp) RuntimeEnvironment.getApplication();

    @Test
    public void foregroundFollowsTheStartedActivities() {
        // Runs pending startup work on the main looper first, so its calls are cleared rather than
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        mApp.mCalls.clear();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the first does not leave the foreground while the second is still started;
        // stopping the second gives the single "leave".
        first.pause().stop();
        second.pause().stop();
        // Restarting one activity gives "enter" again but no second "ui" in this sequence.
        first.start();

        assertEquals(Arrays.asList("ui", "enter", "leave", "enter"), mApp.mCalls);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void upgradeRunsAfterOnCreateWhenTheVersionCodeChanged() {
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 7;
        // Idling lets the upgrade check run. Its entry has no suffix, so it ran after onCreate
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        // a fresh install counts as an upgrade from 0
        assertEquals(Collections.singletonList("upgrade 0->7"), mApp.mCalls);

        // the next starts of the process
        mApp.mCalls.clear();
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 8;
        // Two process starts with version 8 give one upgrade: the first sees 7 stored and reports
        // 7->8, and the second finds 8 already stored.
        mApp.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        mApp.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("upgrade 7->8"), mApp.mCalls);
    }
}
