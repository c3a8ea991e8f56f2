package com.briterio.practical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.selrania.android.pnssdk.PnsTestRunner;

import com.briterio.BriterioApp;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.credits.view.CreditsActivity;
import com.briterio.lineup.LineupTest;
import com.briterio.lineup.presentation.LineupFragment;
import com.briterio.practical.model.entity.Practical;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.practical.presentation.PracticalFragment;
import com.briterio.webview.view.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * The practical info of the app's data set, opened by its links in the main screen.
 */
@RunWith(PnsTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", application = BriterioApp.class)
public class PracticalTest {
    private FestivalApiServer mServer;

    @Before
    public void start() throws Exception {
        mServer = LineupTest.startAndSync();
        // What a device always has: the last battery broadcast, read when the first screen opens
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        DataProviders.from(RuntimeEnvironment.getApplication()).get(PracticalDataProvider.class).sync();
    }

    @After
    public void stop() {
        mServer.stop();
    }

    private static List<String> rows(Fragment practical) {
        ViewGroup list = practical.requireView().findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return rows;
    }

    private static String title(Fragment practical) {
        return ((TextView) practical.requireView().findViewById(R.id.txt_toolbar_title)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTopEntriesAndAnEntrysChildrenOrItsDetail() {
        Fragment practical = LineupTest.open("practical");
        assertTrue(practical instanceof PracticalFragment);
        assertEquals("Practical info", title(practical));
        assertEquals(Arrays.asList("Getting there", "Tickets", "Festival website", "Credits"), rows(practical));

        // A tap on an entry with children lists them
        ViewGroup list = practical.requireView().findViewById(R.id.listview);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment children = practical.getParentFragmentManager().findFragmentById(R.id.content);
        assertEquals("Getting there", title(children));
        assertEquals(Arrays.asList("By train", "By car"), rows(children));

        Fragment detail = LineupTest.open("practical/4");
        assertEquals(View.GONE, detail.requireView().findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, detail.requireView().findViewById(R.id.detailView).getVisibility());
        assertEquals("Tickets", ((TextView) detail.requireView().findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void linksOpenInTheWebViewOrTheAppAndCreditsOpenTheCredits() {
        LineupTest.open("practical/5");
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/briterio", web.getDataString());

        Practical own = new Practical();
        own.id = 7;
        own.title = "Line-up";
        own.link = "briterio://lineup";
        DatabaseStorage.INSTANCE.get(RuntimeEnvironment.getApplication()).getRepository(Practical.class).addOrUpdate(own);
        Fragment shown = LineupTest.open("practical/7");
        assertTrue(String.valueOf(shown), shown instanceof LineupFragment);

        LineupTest.open("practical/6");
        assertEquals(CreditsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
