/*
 * Tests the paged list sync against a local festival API server: each test writes a list as JSON
 * into a temporary folder that the server serves, runs a provider's sync, and counts the requests
 * the server logged to see which pages were fetched. The server is started on that folder before
 * each test and stopped after it, and the providers come from the Robolectric application.
 * requestsSince reads the log from a given index, so a test records the log size just before a
 * sync to count only that sync's requests.
 */
package com.briterio.base.model.api;

import static com.briterio.base.model.api.FestivalApiTestSupport.EDITION;
import static com.briterio.base.model.api.FestivalApiTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * Syncs read every page once, then only the pages up to the first entry older than the last sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedCallTest {

    /**
     * A fresh folder per test, so a list written by one test is never served in another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private FestivalApiServer mServer;
    private DataProviders mProviders;

    /**
     * 150 entries (two pages of 100), entry i modified i minutes after 10:00; changes maps an id to
     * extra JSON fields.
     */
    private void writeList(String things, String fields, String... changes) throws Exception {
        // The JSON is built by hand. For i = 75 the default timestamp is hour 10 + 75 / 60 = 11
        // and minute 75 % 60 = 15. A change replaces that whole default fragment, so a change must
        // carry its own modified_at if the entry needs one.
        final StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 150; i++) {
            String extra = "";
            // changes is read as id and value pairs. If an id appears twice, the later pair wins.
            // An odd count throws at c + 1.
            for (int c = 0; c < changes.length; c += 2) {
                extra = changes[c].equals(String.valueOf(i)) ? changes[c + 1] : extra;
            }
            // Each # in fields becomes the id, so ", \"title\": \"Entry #\"" gives "Entry 3" for i
            // = 3.
            json.append(i > 1 ? "," : "").append("{\"id\": ").append(i).append(fields.replace("#", String.valueOf(i)))
                    .append(extra.isEmpty() ? String.format(", \"modified_at\": \"2030-01-01T%02d:%02d:00+01:00\"", 10 + i / 60, i % 60) : extra).append("}");
        }
        write(folder.getRoot(), EDITION + "/" + things, json.append("]").toString());
    }

    /**
     * Counts the requests from index from onward whose path ends in the list name followed by a
     * query. When page is set, the request must also contain "&p=" plus that text as a substring.
     */
    private int requestsSince(int from, String things, String page) {
        int count = 0;
        final List<String> requests = mServer.requests();
        for (String request : requests.subList(from, requests.size())) {
            count += request.contains("/" + things + "?") && (page == null || request.contains("&p=" + page)) ? 1 : 0;
        }
        return count;
    }

    @Before
    public void setUp() throws Exception {
        mServer = FestivalApiTestSupport.start(folder.getRoot());
        mProviders = DataProviders.from(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
    }

    @Test
    public void secondSyncAsksOnlyForWhatChanged() throws Exception {
        final PracticalDataProvider practicals = mProviders.get(PracticalDataProvider.class);
        writeList("practicals", ", \"title\": \"Entry #\"");

        practicals.sync();

        // The first sync has no earlier mark, so it asks for both pages.
        assertEquals(2, requestsSince(0, "practicals", null));
        assertEquals(150, practicals.getAll().size());

        // Entry 5 is renamed and entry 7 deleted, both after the first sync.
        writeList("practicals", ", \"title\": \"Entry #\"",
                "5", ", \"title\": \"Renamed\", \"modified_at\": \"2030-02-01T10:00:00+01:00\"",
                "7", ", \"deleted_at\": \"2030-02-01T11:00:00+01:00\"");
        // The log size before the second sync, so that only the second sync's requests are
        // counted.
        final int before = mServer.requests().size();

        practicals.sync();

        assertEquals(1, requestsSince(before, "practicals", null));
        assertEquals("Renamed", practicals.find("5").title);
        assertNull(practicals.find("7"));
        assertEquals(149, practicals.getAll().size());
        // The stored mark is entry 7's deletion time, the latest timestamp in the list, which is
        // later than entry 5's rename.
        assertEquals("2030-02-01T11:00:00+01:00", Api.modified(RuntimeEnvironment.getApplication(), "practicals"));
    }

    @Test
    public void forcedCardSyncReadsAllPagesAndTheFeedKeepsDismissedCardsOut() throws Exception {
        final CardDataProvider cards = mProviders.get(CardDataProvider.class);
        // Card 2's change repeats a modified_at, because a change drops the default one.
        writeList("cards", ", \"card_type\": #, \"title\": \"Card #\", \"priority\": #", "2", ", \"published\": false, \"modified_at\": \"2030-01-01T10:02:00+01:00\"");

        cards.sync(false);
        int before = mServer.requests().size();
        // A second unforced sync does not ask for page 2 again.
        cards.sync(false);
        assertEquals(0, requestsSince(before, "cards", "2"));

        before = mServer.requests().size();
        // A forced sync reads page 2 even though nothing changed.
        cards.sync(true);
        assertEquals(1, requestsSince(before, "cards", "2"));

        // Card 2 was unpublished; card 3 is the favourites reminder.
        CursorCollection<Card> feed = cards.getCards();
        // 150 cards less card 2, which is unpublished.
        assertEquals(149, feed.size());
        assertEquals("1", feed.get(0).getId());
        assertEquals("3", feed.get(1).serverId);
        feed.close();

        cards.dismissCard(cards.findCard("1"));
        mProviders.get(FavoritesDataProvider.class).setFavorited(42, true);
        // Card 1 is dismissed and a performance is favourited before the forced resync.
        cards.sync(true);

        feed = cards.getCards();
        // Two fewer than 149: card 1 was dismissed, and card 3, the reminder, is gone, since card
        // 4 now comes first.
        assertEquals(147, feed.size());
        assertEquals("4", feed.get(0).getId());
        feed.close();
    }
}
