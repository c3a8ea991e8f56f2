/*
 * Robolectric tests that serve JSON fixtures from a temporary folder through a local festival API
 * server, sync them into the app's data providers, and check the stored rows and the queries built
 * on them. setUp writes the edition, stage and artist payloads, then runs the edition, stage and
 * artist syncs in that order. Every provider is fetched from one DataProviders instance built on
 * the Robolectric application. The first test rewrites the artist payload and syncs again to check
 * updates and deletions. The last test checks a reminder alarm through Robolectric's AlarmManager
 * shadow.
 */
package com.briterio.performers.model.provider;

import static com.briterio.base.model.api.FestivalApiTestSupport.EDITION;
import static com.briterio.base.model.api.FestivalApiTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ISO8601Date;

import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.database.entity.Artist;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import festivalapi.FestivalApiServer;

@RunWith(RobolectricTestRunner.class)
public class PerformersSyncTest {

    /**
     * A fresh folder per test is both the server's data root and the target of write(), so
     * payloads from one test never reach another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private FestivalApiServer mServer;
    private DataProviders mProviders;

    /**
     * Builds one performance object whose priority equals its id, with both times on
     * 2030-07-0<day> at +02:00, so day must be a single digit; perf(11, 1, 1, "20:00", "21:00",
     * "") starts at 2030-07-01T20:00:00+02:00. extra is appended after end_time as it stands, so
     * it must begin with a comma.
     */
    private static String perf(int id, int day, int stage, String start, String end, String extra) {
        return "{\"id\": " + id + ", \"stage_id\": \"" + stage + "\", \"edition_day_id\": \"" + day + "\", \"priority\": " + id
                + ", \"start_time\": \"2030-07-0" + day + "T" + start + ":00+02:00\", \"end_time\": \"2030-07-0" + day + "T" + end + ":00+02:00\"" + extra + "}";
    }

    @Before
    public void setUp() throws Exception {
        mServer = FestivalApiTestSupport.start(folder.getRoot());
        mProviders = DataProviders.from(RuntimeEnvironment.getApplication());

        // Only date 2 names a time zone; the first test reads that date back by its id "2".
        write(folder.getRoot(), EDITION, "{\"name\": \"Test\", \"route_identifier\": \"2026\", \"dates\": ["
                + "{\"id\": 1, \"name\": \"Friday\"}, {\"id\": 2, \"name\": \"Saturday\", \"time_zone\": \"Europe/Brussels\"}]}");
        // Tent has priority 1 and Main priority 2, which gives the stage order "2", "1" asserted
        // later; stage 3 carries deleted_at.
        write(folder.getRoot(), EDITION + "/stages", "["
                + "{\"id\": 1, \"name\": \"Main\", \"priority\": 2, \"modified_at\": \"2030-01-01T10:00:00+01:00\"},"
                + "{\"id\": 2, \"name\": \"Tent\", \"priority\": 1, \"modified_at\": \"2030-01-01T10:01:00+01:00\"},"
                + "{\"id\": 3, \"name\": \"Gone\", \"priority\": 3, \"modified_at\": \"2030-01-01T10:00:00+01:00\", \"deleted_at\": \"2030-01-02T10:00:00+01:00\"}]");
        // Covers each case the sync must tell apart: Alpha has two published shows and one
        // unpublished (13), Bravo has one show, Charlie is unpublished and Delta is deleted.
        write(folder.getRoot(), EDITION + "/artists", "["
                + "{\"id\": 1, \"name\": \"Alpha\", \"modified_at\": \"2030-01-01T10:00:00+01:00\", \"links\": {\"website\": \"https://a.example\"}, \"performances\": ["
                + perf(11, 1, 1, "20:00", "21:00", "") + "," + perf(12, 2, 2, "18:00", "19:00", "") + ","
                + perf(13, 1, 1, "12:00", "13:00", ", \"published\": false") + "]},"
                + "{\"id\": 2, \"name\": \"Bravo\", \"modified_at\": \"2030-01-01T10:01:00+01:00\", \"performances\": ["
                + perf(21, 1, 2, "22:00", "23:30", "") + "]},"
                + "{\"id\": 3, \"name\": \"Charlie\", \"published\": false, \"modified_at\": \"2030-01-01T10:02:00+01:00\"},"
                + "{\"id\": 4, \"name\": \"Delta\", \"modified_at\": \"2030-01-01T10:00:00+01:00\", \"deleted_at\": \"2030-01-01T10:03:00+01:00\"}]");

        // Performances carry stage and edition-day ids, and the syncs run in the order edition,
        // stages, artists.
        mProviders.get(EditionDataProvider.class).sync();
        mProviders.get(StageDataProvider.class).sync();
        mProviders.get(ArtistDataProvider.class).sync();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
    }

    /**
     * Keeps list order, so the assertions below check order as well as membership.
     */
    private static List<String> ids(List<? extends BaseEntity> list) {
        final List<String> ids = new ArrayList<>();
        for (BaseEntity entity : list) {
            ids.add(entity.getId());
        }
        return ids;
    }

    @Test
    public void syncStoresWhatTheApiSentAndDropsDeletedAndUnpublished() throws Exception {
        final ArtistDataProvider artists = mProviders.get(ArtistDataProvider.class);

        final Artist alpha = artists.find("1");
        assertEquals("Alpha", alpha.name);
        assertEquals("https://a.example", alpha.links.asList().get(0).value);
        // Two, not three, because performance 13 is unpublished.
        assertEquals(2, alpha.performances.size());
        assertNull(artists.find("3"));
        assertNull(artists.find("4"));
        assertEquals("Saturday", mProviders.get(EditionDataProvider.class).findEditionDate("2").name);

        // Alpha now sends its Friday show only; Bravo is deleted.
        write(folder.getRoot(), EDITION + "/artists", "["
                + "{\"id\": 1, \"name\": \"Alpha\", \"modified_at\": \"2030-01-05T10:00:00+01:00\", \"performances\": [" + perf(11, 1, 1, "20:00", "21:00", "") + "]},"
                + "{\"id\": 2, \"name\": \"Bravo\", \"modified_at\": \"2030-01-01T10:01:00+01:00\", \"deleted_at\": \"2030-01-05T11:00:00+01:00\"}]");
        // Alpha's newer modified_at brings its shorter list, and Bravo now carries deleted_at.
        artists.sync();

        // Performance 12 is gone, so Alpha's list is replaced by the payload rather than merged
        // with it.
        assertEquals(List.of("11"), ids(artists.find("1").performances));
        assertNull(artists.find("2"));
        // Day 2's only show was 12, so nothing is left that day.
        assertEquals(Collections.emptyList(), ids(artists.getByDay(2)));
        // Stage 2 drops out of day 1 once Bravo's show 21 is removed, so a day's stages follow its
        // stored performances.
        assertEquals(List.of("1"), ids(mProviders.get(StageDataProvider.class).getAllStagesForDay(1)));
    }

    @Test
    public void screenQueriesReturnTheDaysRows() throws Exception {
        final ArtistDataProvider artists = mProviders.get(ArtistDataProvider.class);
        final StageDataProvider stages = mProviders.get(StageDataProvider.class);

        // Day 1 holds 11 (stage 1, 20:00) and 21 (stage 2, 22:00); the unpublished 13 is left out.
        assertEquals(List.of("11", "21"), ids(artists.getLineup(1)));
        assertEquals(List.of("21"), ids(artists.getLineup(1, 2)));
        assertEquals(List.of("12"), ids(artists.getByDay(2)));

        // Spans day 1's earliest start (20:00) to latest end (23:30); without the unpublished 13
        // at 12:00, the start stays at 20:00.
        final Pair<Long, Long> window = artists.getDayTimewindow(1);
        assertEquals(ISO8601Date.ISO8601.toCalendar("2030-07-01T20:00:00+02:00").getTimeInMillis(), (long) window.first);
        assertEquals(ISO8601Date.ISO8601.toCalendar("2030-07-01T23:30:00+02:00").getTimeInMillis(), (long) window.second);
        // Day 3 has no performances, so there is no window.
        assertNull(artists.getDayTimewindow(3));

        // By priority, then in the order the user gave.
        assertEquals(List.of("2", "1"), ids(stages.getAllStagesForDay(1)));
        // A saved user order of "1", "2" reverses the priority order for getStagesForDay.
        UserPreferences.setStagesOrder(RuntimeEnvironment.getApplication(), new String[]{"1", "2"});
        assertEquals(List.of("1", "2"), ids(stages.getStagesForDay(1)));

        // The upper-case term still finds Alpha.
        assertEquals(List.of("1"), ids(artists.search("ALP")));
        // Charlie (unpublished) and Delta (deleted) are not in the lineup.
        assertEquals(List.of("1", "2"), ids(artists.getLineupArtists()));
        // A literal % matches no name; it does not act as a match-all pattern.
        assertEquals(Collections.emptyList(), ids(artists.search("%")));
    }

    @Test
    public void aFavouriteIsKeptWithItsStageAndGetsAReminder() throws Exception {
        final FavoritesDataProvider favorites = mProviders.get(FavoritesDataProvider.class);

        // Favourites Bravo's 22:00 show on stage 2, day 1.
        favorites.setFavorited(21, true);

        assertEquals(Collections.singleton("21"), favorites.getFavorites());
        // Only the favourite's stage is kept for day 1.
        assertEquals(List.of("2"), ids(mProviders.get(StageDataProvider.class).getFavoriteStagesForDay(1, favorites.getFavorites())));

        final AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        final long start = ISO8601Date.ISO8601.toCalendar("2030-07-01T22:00:00+02:00").getTimeInMillis();
        // The alarm fires REMINDER_BEFORE_START before the 22:00 start.
        assertEquals(start - ReminderDataProvider.REMINDER_BEFORE_START, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        favorites.setFavorited(21, false);

        assertEquals(Collections.emptySet(), favorites.getFavorites());
        // Removing the favourite also cancels its alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
