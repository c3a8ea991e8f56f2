/*
 * Starts the app through SplashActivity with AppDriver against a festival API server built from
 * the stub data, using a fresh server for each test. The tests check the tabs built from the
 * synced edition and the first tab's fragment. They also check that the edition's dates format the
 * same under another phone time zone, that a deep link opens its module with its tab marked, and
 * what the More tab lists. The last test checks that creating the splash after a stored earlier
 * install clears the saved API metadata.
 */
package com.briterio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;

import com.briterio.base.R;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.provider.ApiMetadataDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.tabs.more.MoreFragment;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.EditionKt;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.feed.presentation.FeedFragment;
import com.briterio.lineup.presentation.LineupFragment;
import com.briterio.splash.SplashActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import festivalapi.FestivalApiServer;

/**
 * The app from its launcher against the festival API stand-in (an edition with six menu items:
 * News, Line-up, Schedule, Info, My festival, Sponsors).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started before and stopped after each test.
     */
    private FestivalApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * With no link the intent is a bare ACTION_MAIN; otherwise it is ACTION_VIEW with the link.
     * Both are aimed at SplashActivity, and AppDriver gets at most 30 s of real time to settle.
     */
    private Activity launch(String link) throws Exception {
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return new AppDriver().launch(intent, 30000);
    }

    /**
     * Collected in menu order, so the comparison checks the tabs' order as well as their names.
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void startsSyncsAndShowsTheEditionsTabs() throws Exception {
        Activity screen = launch(null);

        assertTrue(screen instanceof MainActivity);
        assertNotNull(DataProviders.from(screen).get(EditionDataProvider.class).getEdition());
        Menu tabs = ((BottomNavigationView) screen.findViewById(R.id.tabbar)).getMenu();
        // The edition has six items, but the bar shows only the first four followed by "More".
        assertEquals(Arrays.asList("News", "Line-up", "Schedule", "Info", "More"), titles(tabs));
        // The first tab runs its link.
        assertTrue(tabs.getItem(0).isChecked());
        assertEquals(FeedFragment.class, AppDriver.content(screen).getClass());

        // The edition's days are those of its own time zone, whatever the phone's
        Edition edition = DataProviders.from(screen).get(EditionDataProvider.class).getEdition();
        TimeZone phone = TimeZone.getDefault();
        // The default time zone is shared by the whole JVM, so it is restored in finally, keeping
        // later tests unaffected even when the assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // The date pattern and the range template are passed in as lambdas; the result must
            // show the edition's own 2 and 3 July although the phone is set to Tokyo.
            assertEquals("2 July – 3 July", EditionKt.getFormattedDates(edition, screen, () -> "d MMMM", () -> "{from} – {to}"));
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    @Test
    public void deepLinkOpensItsModuleAndMarksItsTab() throws Exception {
        Activity screen = launch("briterio://lineup");

        assertEquals(LineupFragment.class, AppDriver.content(screen).getClass());
        // Index 1 is "Line-up", the tab of the linked module.
        assertTrue(((BottomNavigationView) screen.findViewById(R.id.tabbar)).getMenu().getItem(1).isChecked());
    }

    @Test
    public void moreTabListsTheItemsPastTheFourth() throws Exception {
        Activity screen = launch(null);

        ((BottomNavigationView) screen.findViewById(R.id.tabbar)).setSelectedItemId(4);
        // Idling runs the fragment transaction that the selection posted before the content is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        MoreFragment more = (MoreFragment) AppDriver.content(screen);
        // The fragment's visible texts are its "More" header and then the fifth and sixth items,
        // in edition order.
        assertEquals(Arrays.asList("More", "My festival", "Sponsors"), AppDriver.texts(more.requireView()));
    }

    @Test
    public void startAfterAnUpgradeClearsTheApiMetadata() {
        // An 11.0 install (same major version) with the metadata of its last sync.
        BriterioApp app = (BriterioApp) RuntimeEnvironment.getApplication();
        // Both preference files describe an earlier install, and the metadata date below stands
        // for its last sync.
        app.getSharedPreferences("co.selrania.application", Context.MODE_PRIVATE).edit().putInt("versionCode", 1100000).apply();
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt("oldMajorVersion", 11).apply();
        ApiMetadataDataProvider metadata = DataProviders.from(app).get(ApiMetadataDataProvider.class);
        metadata.setModificationDate("practicals", "2026-05-01T10:00:00+02:00");

        // Started from the launcher: the first screen is created.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).create();

        // Creating the splash, without starting or resuming it, is enough to clear the stored
        // modification date.
        assertNull(metadata.getModificationDate("practicals"));
    }
}
