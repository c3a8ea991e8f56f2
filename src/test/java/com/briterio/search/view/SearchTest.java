/*
 * Robolectric test of search: it starts a FestivalApiServer on the stubs data folder and stops it
 * after each test. It syncs the artist and practical providers, then builds SearchActivity and
 * checks the result list and the empty state for typed queries. setUp must idle the main looper
 * twice: once before the sync and once after the activity is built. search() sets the query and
 * then advances the looper past the throttle, so the list is read only after the posted search has
 * run.
 */
package com.briterio.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.briterio.AppDriver;
import com.briterio.base.R;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * Search over the artists and practical entries synced from the festival API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private FestivalApiServer mServer;
    private SearchActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        // The first run's upgrade housekeeping, posted at start, runs before the sync.
        shadowOf(Looper.getMainLooper()).idle();
        // Both providers are synced before the activity is built, so the searches below run over
        // the synced entries.
        DataProviders.from(RuntimeEnvironment.getApplication()).get(ArtistDataProvider.class).sync();
        DataProviders.from(RuntimeEnvironment.getApplication()).get(PracticalDataProvider.class).sync();

        mActivity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Idling after setup runs whatever the activity posted while starting, so a test's first
        // query does not race it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Types the query and waits past the presenter's 500 ms throttle. */
    private List<String> search(String query) {
        mActivity.mSearchView.setQuery(query, false);
        // 600 ms is 100 ms past the 500 ms throttle, so the search posted by setQuery has run by
        // the time the list's texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return AppDriver.texts(mActivity.listResults);
    }

    @Test
    public void findsArtistsAndPracticalEntries() {
        List<String> artists = search("mira");
        // A single match yields two texts: its title followed by its section label ("Artist" here,
        // "Info" below).
        assertEquals(List.of("Mira Vale", "Artist"), artists);

        List<String> practical = search("train");
        assertEquals(List.of("By train", "Info"), practical);
    }

    @Test
    public void saysSoWhenNothingMatches() {
        search("zzz");

        assertEquals(0, mActivity.listResults.getAdapter().getItemCount());
        // Alpha 1 means the empty container is actually visible, not just present in the layout at
        // alpha 0.
        assertEquals(1f, mActivity.emptyContainer.getAlpha(), 0f);
        assertEquals("No results", ((TextView) mActivity.findViewById(R.id.txtEmptyTitle)).getText().toString());
    }
}
