package com.briterio.sponsors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;


import com.briterio.base.CoreApp;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.sponsors.model.provider.SponsorsDataProvider;
import com.briterio.sponsors.view.SponsorsFragment;
import com.briterio.sponsors.view.SponsorsListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import festivalapi.FestivalApiServer;

@RunWith(RobolectricTestRunner.class)
public class SponsorsTest {

    private FestivalApiServer mServer;

    @Before
    public void startApi() throws Exception {
        mServer = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        // What a device always has: the last battery broadcast, read when the first screen opens
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    @After
    public void stopApi() {
        mServer.stop();
    }

    @Test
    public void theSponsorsLinkShowsTheSyncedSponsorsInOrderAndATapRunsItsLink() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper is not idled here, so the loop only waits for the sponsors to arrive. It
        // moves on once two sponsors are held, or after 200 × 50 ms = 10 s without them, when the
        // assertions below fail instead.
        for (int i = 0; i < 200 && DataProviders.from(activity).get(SponsorsDataProvider.class).getSponsors().size() < 2; i++) {
            Thread.sleep(50);
        }

        CoreApp.from(activity).open(activity, Uri.parse("briterio://sponsors"));
        // 500 ms of main-looper time runs the work that opening the link posts, before the
        // fragment is looked up in R.id.content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        SponsorsFragment fragment = (SponsorsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        SponsorsListView list = fragment.requireView().findViewById(R.id.list_sponsors);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        // Comparing the list's string form checks both the names and their order in one assertion.
        assertEquals("[Harbour Brewery, Coastline Radio]", names.toString());

        // The brewery's link opens in the browser
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // The loop above drained the activities started so far, so the next one read is the intent
        // this tap starts.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/brewery", String.valueOf(started.getData()));
    }
}
