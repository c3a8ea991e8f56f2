/*
 * Opens the lineup and the artists list through app links on MainActivity, after startAndSync has
 * served the app's data set from stubs/festival-api/data and synced the edition, stages and
 * artists into storage. PerformersTest reuses the static helpers. open builds the main activity
 * for a link path. pager finds the ViewPager of the shown day. page selects a page and returns the
 * child laid out at the pager's scroll position. rows turns that page's rows into text. A server
 * is started before each test and stopped after it.
 */
package com.briterio.lineup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.briterio.base.CoreApp;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.DaySelectorView;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.performers.presentation.ArtistDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * The lineup and the artists list of the app's data set, opened by their links in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LineupTest {
    /**
     * The server started by startAndSync, stopped in stop().
     */
    private FestivalApiServer mServer;

    @Before
    public void start() throws Exception {
        mServer = startAndSync();
    }

    /** Serves the app's data set and syncs the edition, its stages and its artists from it. */
    public static FestivalApiServer startAndSync() throws Exception {
        // The first run's housekeeping (a fresh install counts as an upgrade) clears the data first
        shadowOf(Looper.getMainLooper()).idle();
        // Serves the data directory itself, not a copy, so the tests here must not write to it.
        FestivalApiServer server = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        DataProviders providers = DataProviders.from(RuntimeEnvironment.getApplication());
        providers.get(EditionDataProvider.class).sync();
        providers.get(StageDataProvider.class).sync();
        providers.get(ArtistDataProvider.class).sync();
        return server;
    }

    @After
    public void stop() {
        mServer.stop();
    }

    /** The main screen opened with a link, as a tap on it does; returns the fragment it shows. */
    public static Fragment open(String path) {
        CoreApp app = CoreApp.from(RuntimeEnvironment.getApplication());
        // The app's URI builder supplies the scheme and host, so a caller passes only the path,
        // such as "lineup/2".
        Intent intent = new Intent(app, MainActivity.class).setData(app.getUriBuilder().setPath(path).build());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idles so that the fragment work posted while handling the link runs before R.id.content
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The pager of the day the lineup shows. */
    public static ViewPager pager(Fragment lineup) {
        shadowOf(Looper.getMainLooper()).idle();
        // The day's pager sits in a child fragment in lineup_container. requireView throws if that
        // fragment has no view yet.
        return lineup.getChildFragmentManager().findFragmentById(R.id.lineup_container).requireView().findViewById(R.id.pager);
    }

    /** The list of a page of the pager that is laid out. */
    public static ViewGroup page(ViewPager pager, int position) {
        // Without smooth scrolling the pager jumps at once, so its scrollX equals the left edge of
        // the selected page.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps neighbouring pages as children, and only the current one starts at
            // scrollX. If none does, an AssertionError is thrown.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Each row as "title", or "title@stage" where the row names its stage. */
    public static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows on a single-stage page have no stage view, so they give only the title, as the
            // page 3 checks show.
            TextView stage = row.findViewById(R.id.txt_stage);
            rows.add(((TextView) row.findViewById(R.id.txt_title)).getText() + (stage != null ? "@" + stage.getText() : ""));
        }
        return rows;
    }

    @Test
    public void showsADayByStageAndAnotherDayWhenPicked() {
        Fragment lineup = open("lineup");
        ViewPager pager = pager(lineup);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("All stages", "Main Stage", "The Tent", "Club"), titles);
        assertEquals(Arrays.asList("The Northern Lights@Main Stage", "Mira Vale@The Tent", "Copper Kettle@Club", "DJ Lumen@Club",
                "Static Bloom@The Tent", "Harbour Choir@Main Stage"), rows(page(pager, 0)));
        // Page 3 is the Club page, after "All stages" and two other stages.
        assertEquals(Arrays.asList("Copper Kettle", "DJ Lumen"), rows(page(pager, 3)));

        // Saturday opens on the stage picked on Friday
        DaySelectorView days = lineup.requireView().findViewById(R.id.dayselector);
        days.setSelection(1);
        // The pager is looked up again after the day change instead of reusing the earlier
        // reference.
        pager = pager(lineup);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(Arrays.asList("The Northern Lights", "DJ Lumen"), rows(page(pager, 3)));

        // A tap on a performance opens its artist
        page(pager, 3).getChildAt(1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("artistId"));
        assertEquals("lineup", started.getStringExtra("tracking"));
    }

    @Test
    public void aLinkWithADayOpensThatDay() {
        // A performance whose artist is not stored is passed over
        Performance orphan = new Performance();
        // An unstored artist id "99" on day id "2", priority 9. The first row checked below must
        // still be a stored artist.
        orphan.id = 901;
        orphan.artist_id = "99";
        orphan.edition_day_id = "2";
        orphan.priority = 9;
        DatabaseStorage.get(RuntimeEnvironment.getApplication()).getRepository(Performance.class).addOrUpdate(orphan);
        // "lineup/2" names day id 2, which the selector shows at position 1.
        Fragment lineup = open("lineup/2");

        assertEquals(1, ((DaySelectorView) lineup.requireView().findViewById(R.id.dayselector)).getSelectedItemPosition());
        assertEquals("The Northern Lights@Club", rows(page(pager(lineup), 0)).get(0));
    }

    @Test
    public void theArtistsListOpensAnArtist() {
        // A name with spaces around it is listed where its shown, trimmed name belongs
        Artist spaced = new Artist();
        spaced.id = 7;
        // Stored with spaces, yet listed last, as "Zinnia Park" sorts.
        spaced.name = "  Zinnia Park ";
        DatabaseStorage.get(RuntimeEnvironment.getApplication()).getRepository(Artist.class).addOrUpdate(spaced);
        Fragment artists = open("artists");
        ViewGroup list = artists.requireView().findViewById(R.id.explore_lineup);
        // Idles again, so the list has its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Copper Kettle", "DJ Lumen", "Harbour Choir", "Mira Vale", "Static Bloom", "The Northern Lights",
                "Zinnia Park"), rows(list));
        assertFalse(artists.requireView().findViewById(R.id.empty_container).isShown());

        // Row 3 is Mira Vale, artist id "2".
        list.getChildAt(3).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("artistId"));
    }
}
