/*
 * Robolectric tests that start MainActivity against the shared festival API stub data, wait until
 * the sync has stored practical entries, and then open practical-info screens by path through
 * AppDriver. The helpers read row titles from the list view, read one TextView, and tap a row and
 * drain the main looper so the navigation it posts takes effect. The tests cover the top list, an
 * entry's children or its detail, entries that hand a link on, the credits entry, a category with
 * one child, and padding from window insets. Each test adds any extra entries straight to the
 * Practical repository before opening the screen.
 */
package com.briterio.practical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.briterio.AppDriver;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.tabs.MainActivity;
import com.briterio.credits.view.CreditsActivity;
import com.briterio.lineup.presentation.LineupFragment;
import com.briterio.practical.model.entity.Practical;
import com.briterio.practical.presentation.PracticalActivity;
import com.briterio.webview.view.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * The practical info of the app's data set, opened by its links in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticalTest {
    private FestivalApiServer mServer;
    private MainActivity mActivity;

    @Before
    public void startApp() throws Exception {
        // Serves the stub data set that every test reads.
        mServer = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        // The app's start-up work posted from onCreate runs before its first screen, as on a phone
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 200 × 50 ms (10 s) until entry "6", which a later test opens as the
        // credits, is stored. On timeout the loop simply ends and the assertions fail.
        for (int i = 0; i < 200 && DatabaseStorage.get(mActivity).getRepository(Practical.class).findById("6") == null; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopApi() {
        mServer.stop();
    }

    private Fragment open(String path) {
        return AppDriver.open(mActivity, path);
    }

    /**
     * Reads the txt_title of each child of the list view, in child order.
     */
    private static List<String> rows(Fragment practical) {
        ViewGroup list = practical.requireView().findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return rows;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    /**
     * Idling after the click lets the screen change posted to the main looper finish before the
     * caller reads AppDriver.content.
     */
    private static void tap(Fragment practical, int row) {
        ((ViewGroup) practical.requireView().findViewById(R.id.listview)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTopEntriesAndAnEntrysChildrenOrItsDetail() {
        Fragment practical = open("practical");
        assertEquals("Practical info", text(practical, R.id.txt_toolbar_title));
        // These four rows are the stub's top entries.
        assertEquals(Arrays.asList("Getting there", "Tickets", "Festival website", "Credits"), rows(practical));

        // A tap on an entry with children lists them
        tap(practical, 0);
        // The tap replaced the content fragment, so it is fetched again.
        Fragment children = AppDriver.content(mActivity);
        assertEquals("Getting there", text(children, R.id.txt_toolbar_title));
        assertEquals(Arrays.asList("By train", "By car"), rows(children));

        // Entry 4 has no children, so its screen hides the list and shows the detail.
        Fragment detail = open("practical/4");
        assertEquals(View.GONE, detail.requireView().findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.detailView).getVisibility());
        assertEquals("Tickets", text(detail, R.id.txt_title));
    }

    @Test
    public void linkedEntriesHandTheirLinkOnAndLeaveAndCreditsOpenTheCredits() {
        // An extra top entry with an app link; with priority 5 it is listed fifth.
        Practical own = new Practical();
        own.id = 7;
        own.priority = 5;
        own.title = "Line-up";
        own.link = "briterio://lineup";
        DatabaseStorage.get(mActivity).getRepository(Practical.class).addOrUpdate(own);
        List<String> list = Arrays.asList("Getting there", "Tickets", "Festival website", "Credits", "Line-up");

        // The entry's page leaves after handing its link on, so Back lands on the list
        tap(open("practical"), 2);
        // Row 2, the website entry, starts WebviewActivity with its link as data, and the list is
        // still the content afterwards.
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/briterio", web.getDataString());
        assertEquals(list, rows(AppDriver.content(mActivity)));

        tap(AppDriver.content(mActivity), 4);
        assertTrue(AppDriver.content(mActivity) instanceof LineupFragment);
        // Back brings back the same five-row list.
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list, rows(AppDriver.content(mActivity)));

        open("practical/6");
        // Entry 6 starts CreditsActivity instead of a practical screen.
        assertEquals(CreditsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Its navigation manager has no screen of its own for another entry, and starts nothing
        new NavigationManager().handle(mActivity, Uri.parse("briterio://practical/4"), null);
        assertNull(nextStarted());
    }

    @Test
    public void aCategoryWithOneChildOpensThatChild() {
        // Food has no parent, and its only child is Food court, through parent_id 8.
        Practical food = new Practical();
        food.id = 8;
        food.priority = 6;
        food.title = "Food";
        Practical court = new Practical();
        court.id = 9;
        court.parent_id = 8;
        court.title = "Food court";
        court.body = "<p>Open all day.</p>";
        DatabaseStorage.get(mActivity).getRepository(Practical.class).addOrUpdate(food);
        DatabaseStorage.get(mActivity).getRepository(Practical.class).addOrUpdate(court);

        Intent category = new Intent(mActivity, PracticalActivity.class).putExtra("id", 8);
        PracticalActivity screen = Robolectric.buildActivity(PracticalActivity.class, category).setup().get();
        // Opened on category 8, the screen finishes itself and starts the link of child 9 instead.
        assertTrue(screen.isFinishing());
        assertEquals("briterio://practical/9", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void insetsDispatchedAgainPadTheListOnce() {
        Fragment practical = open("practical");
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build();
        // Insets are dispatched twice.
        ViewCompat.dispatchApplyWindowInsets(practical.requireView(), insets);
        ViewCompat.dispatchApplyWindowInsets(practical.requireView(), insets);
        // The bottom padding is 48, not 96, so a second dispatch does not add to it.
        assertEquals(48, practical.requireView().findViewById(R.id.listview).getPaddingBottom());
        assertEquals(48, practical.requireView().findViewById(R.id.detailView).getPaddingBottom());
    }
}
