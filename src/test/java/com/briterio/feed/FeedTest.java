/*
 * Drives the feed screen end to end under Robolectric. A local festival API server starts once per
 * class on a temporary directory, and before each test the data set under stubs/festival-api/data
 * is copied into it, so a test can rewrite cards.json before startFeed or before a refresh and the
 * next sync serves the edit. startFeed builds MainActivity and polls with waitFor, idling the main
 * looper, until the feed's list shows seven cards. pullToRefresh runs the fragment's refresh and
 * waits for the spinner to stop. shown and holder read the adapter, and cards and setCards read
 * and write the served JSON that the tests change.
 */
package com.briterio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterio.base.CoreApp;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.ImageViewActivity;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.adapter.FeedListAdapter;
import com.briterio.feed.presentation.CardDetailActivity;
import com.briterio.feed.presentation.FeedFragment;
import com.briterio.feed.view.FeedListView;
import com.briterio.feed.viewholder.CardViewHolder;
import com.briterio.tutorial.view.TutorialView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import festivalapi.FestivalApiServer;

/**
 * The feed as the app shows it: MainActivity opens its first tab, the feed, and the app's own
 * sync fills it from the festival API stand-in, which serves a copy of its data set so that a
 * test can change what it answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so a long text is cut
@Config(qualifiers = "w360dp-h1600dp")
public class FeedTest {
    /**
     * A relative path, resolved against the working directory of the test run.
     */
    private static final Path DATA = Paths.get("stubs/festival-api/data");
    /**
     * Static because the server runs once for the whole class. copyData restores its data before
     * each test.
     */
    private static Path sData;
    private static FestivalApiServer sServer;

    /**
     * The cards file inside the served copy, which tests edit through cards() and setCards.
     */
    private File mCards;
    /**
     * mActivity, mFragment and mList are set by startFeed and stay null until it runs.
     */
    private MainActivity mActivity;
    private FeedFragment mFragment;
    private FeedListView mList;

    @BeforeClass
    public static void startServer() throws Exception {
        sData = Files.createTempDirectory("feed");
        sServer = FestivalApiServer.start(8765, sData.toFile());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void copyData() throws Exception {
        // Files.walk lists each directory before its contents, so directories exist before files
        // are copied into them. REPLACE_EXISTING overwrites what an earlier test edited.
        try (Stream<Path> files = Files.walk(DATA)) {
            for (Path file : files.collect(Collectors.toList())) {
                Path copy = sData.resolve(DATA.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        mCards = sData.resolve("events/briterio/editions/2026/cards.json").toFile();
    }

    /** Starts the main screen and waits until its first tab, the feed, shows the 7 served cards. */
    private void startFeed() throws Exception {
        // What the app posted from onCreate (its upgrade check) runs before the first screen, as on a device
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lambda assigns the fields as a side effect, so after waitFor they hold the fragment
        // and list that met the condition.
        waitFor(() -> {
            mFragment = (FeedFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
            mList = mFragment != null && mFragment.getView() != null ? mFragment.getView().findViewById(R.id.feedlist) : null;
            // Seven is the number of cards in the served data set.
            return mList != null && shown().size() == 7;
        });
        // The intro, the layout of the cards and their text cuts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all. It idles the main looper on
     * each pass so that work posted by the background sync is delivered. The final assertion fails
     * the test if the condition never held.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Pulls the list down, as the user does, and waits until the spinner stops. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout refresh = mFragment.getView().findViewById(R.id.swiperefresh);
        // Setting the spinner on and then calling onRefresh is what a swipe does. The wait relies
        // on the fragment turning the spinner off when its sync ends.
        refresh.setRefreshing(true);
        mFragment.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    private CardViewHolder holder(int position) {
        return (CardViewHolder) mList.findViewHolderForAdapterPosition(position);
    }

    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        // A list with no adapter yet gives an empty result, so the startFeed condition can be
        // checked before the adapter is set.
        for (int i = 0; mList.getAdapter() != null && i < mList.getAdapter().getItemCount(); i++) {
            Card card = ((FeedListAdapter) mList.getAdapter()).getItem(i);
            // Title and body are joined with "|", so a test can match a title by prefix.
            shown.add(card.title + "|" + card.body);
        }
        return shown;
    }

    private JsonArray cards() throws Exception {
        // Reads the file again on each call, so it reflects any earlier setCards.
        return JsonParser.parseString(new String(Files.readAllBytes(mCards.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private void setCards(JsonArray cards) throws Exception {
        Files.write(mCards.toPath(), cards.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listsTheSyncedCardsByType() throws Exception {
        startFeed();

        List<String> holders = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out. The
            // tall screen in @Config keeps all seven rows on screen.
            holders.add(holder(i).getClass().getSimpleName());
        }
        assertEquals("[InfoCardViewHolder, CountdownCardViewHolder, FavReminderCardViewHolder, InfoCardViewHolder, "
                + "InfoCardViewHolder, GoodbyeCardViewHolder, InstagramCardViewHolder]", holders.toString());
        assertEquals("Welcome to Briterio 2026", ((TextView) holder(0).itemView.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("128 likes", ((TextView) holder(6).itemView.findViewById(R.id.txt_likes)).getText().toString());

        // The favourites reminder has no link: it opens the lineup
        holder(2).itemView.findViewById(android.R.id.content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LineupFragment", mActivity.getSupportFragmentManager().findFragmentById(R.id.content).getClass().getSimpleName());
    }

    @Test
    public void theFirstFeedPlaysTheIntroAndTheTutorialShowsOnce() throws Exception {
        startFeed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TutorialView tutorial = mFragment.getView().findViewById(R.id.tutorialView);
        // Only the feed opened at the start carries EXTRA_INITIAL_LAUNCH.
        assertTrue(mFragment.getArguments().getBoolean(FeedFragment.EXTRA_INITIAL_LAUNCH));
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertEquals(mActivity.getString(R.string.home_tutorial_title_1), ((TextView) tutorial.findViewById(R.id.tutorial_title)).getText().toString());

        CoreApp.from(mActivity).open(mActivity, Uri.parse("briterio://feed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FeedFragment again = (FeedFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Passes only if the link made a new fragment and that fragment is not marked as the
        // initial launch.
        assertFalse(again == mFragment || again.getArguments().getBoolean(FeedFragment.EXTRA_INITIAL_LAUNCH));
        assertEquals(View.GONE, again.getView().findViewById(R.id.tutorialView).getVisibility());
    }

    @Test
    public void pullToRefreshSyncsAgain() throws Exception {
        startFeed();
        JsonArray cards = cards();
        cards.get(0).getAsJsonObject().addProperty("title", "Gates open an hour earlier");
        // A new modified_at, so the incremental sync treats the card as changed instead of
        // skipping it.
        cards.get(0).getAsJsonObject().addProperty("modified_at", "2026-12-02T09:00:00+01:00");
        setCards(cards);

        pullToRefresh();
        assertTrue(shown().get(0).startsWith("Gates open an hour earlier|"));
    }

    @Test
    public void aSwipedCardStaysGoneAfterAReload() throws Exception {
        startFeed();

        // The warning card, handed to the adapter as FeedListView does with a swiped card
        ((FeedListAdapter) mList.getAdapter()).onItemDismiss(holder(4).getAdapterPosition());
        assertEquals(6, mList.getAdapter().getItemCount());

        // The sync stores every card again and the feed reads its cards again
        pullToRefresh();
        // The refresh restores every card to storage, but the dismissed one is still left out of
        // the feed.
        assertEquals(6, shown().size());
        assertFalse(shown().toString().contains("Heat warning"));
    }

    @Test
    public void aBadColourAVideoWithNoPlayerAndAFeedShownAgainBreakNoCard() throws Exception {
        JsonArray cards = cards();
        // A colour string that cannot be parsed, to check that binding the card survives it.
        cards.get(0).getAsJsonObject().addProperty("body_color", "light blue");
        JsonObject post = cards.get(6).getAsJsonObject();
        post.addProperty("instagram_type", "video");
        // The video URL points at the local server's port.
        post.addProperty("instagram_video_uri", "http://127.0.0.1:8765/images/clip.mp4");
        setCards(cards);
        startFeed();

        // No app on the phone plays the video
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        holder(6).itemView.findViewById(R.id.img_image_body).performClick();

        // The post's image is taken down: its play button goes with it
        post.remove("card_image");
        post.addProperty("modified_at", "2026-12-02T09:00:00+01:00");
        setCards(cards);
        pullToRefresh();
        // A further idle, so the rows are bound again after the refresh before the button is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holder(6).itemView.findViewById(R.id.img_btn_play).isShown());

        // The feed is shown again, as a page switch does: a swipe has one handler, not two
        int decorations = mList.getItemDecorationCount();
        ViewGroup parent = (ViewGroup) mList.getParent();
        int index = parent.indexOfChild(mList);
        parent.removeView(mList);
        parent.addView(mList, index);
        assertEquals(decorations, mList.getItemDecorationCount());
    }

    @Test
    public void aCardWithMoreTextOpensItsDetailAndItsImageTheViewer() throws Exception {
        JsonArray cards = cards();
        JsonObject update = cards.get(3).getAsJsonObject();
        // Twenty copies make the body long enough to be cut on the card, so a tap opens the detail
        // screen.
        String body = String.join(" ", Collections.nCopies(20, "Mira Vale now plays The Tent on Friday at 18:00."));
        update.addProperty("body", body);
        setCards(cards);
        startFeed();

        holder(3).itemView.performClick();
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card at position 3 has id "4".
        assertEquals("4", detail.getStringExtra("id"));

        CardDetailActivity activity = Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
        assertEquals(body, ((TextView) activity.findViewById(R.id.detail_body)).getText().toString());
        assertEquals("Mira Vale", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());

        activity.findViewById(R.id.detail_img).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the card's image URL in its "URL" extra.
        assertEquals(update.get("card_image").getAsString(), viewer.getStringExtra("URL"));
        // The viewer stays open when it gets that extra.
        assertFalse(Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get().isFinishing());
    }
}
