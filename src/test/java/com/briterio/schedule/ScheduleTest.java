/*
 * Robolectric tests that start MainActivity against the stub festival API, wait until performance
 * 602 and stage 3 are stored, and then open the schedule grid by path through AppDriver. The
 * helpers read the header's stage names, turn each visible grid cell into a "title@column+hours"
 * string, and trigger toolbar menu actions. The tests cover picking or linking a day, cell sizing
 * and scrolling of the hour column, the favourites filter, and reordering stages. Each test runs
 * with the class's tall screen qualifier, unless it sets its own.
 */
package com.briterio.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.briterio.AppDriver;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.DaySelectorView;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.schedule.presentation.ScheduleFragment;
import com.briterio.schedule.reordering.StageReorderView;
import com.briterio.schedule.reordering.StagesListAdapter;
import com.briterio.schedule.view.ScheduleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * The schedule grid of the app's data set, opened by its link in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ScheduleTest {
    private FestivalApiServer mServer;
    private MainActivity mActivity;

    @Before
    public void startApp() throws Exception {
        mServer = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        // The app's start-up work posted from onCreate runs before its first screen, as on a phone
        shadowOf(Looper.getMainLooper()).idle();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 200 × 50 ms (10 s) until both the performance and the stage are stored,
        // since the header and the grid depend on both.
        for (int i = 0; i < 200 && (DatabaseStorage.get(mActivity).getRepository(Performance.class).findById("602") == null
                || DatabaseStorage.get(mActivity).getRepository(Stage.class).findById("3") == null); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopApi() {
        mServer.stop();
    }

    private ScheduleFragment open(String path) {
        return (ScheduleFragment) AppDriver.open(mActivity, path);
    }

    /** The stage names of the header row. */
    private static List<String> stages(ScheduleFragment schedule) {
        List<String> names = new ArrayList<>();
        ViewGroup header = schedule.requireView().findViewById(R.id.stageList);
        for (int i = 0; i < header.getChildCount(); i++) {
            names.add(((TextView) header.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Each shown cell as "title@column+hours", hours from the top of the grid, in half hours. */
    private static List<String> cells(ScheduleFragment schedule) {
        // Drains the looper so the grid's cells are laid out before their positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleView grid = schedule.requireView().findViewById(R.id.schedule);
        // The pixel height of one hour in the grid.
        float hour = grid.getResources().getDimensionPixelSize(R.dimen.schedule_height_scale);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.getVisibility() == View.VISIBLE) {
                // Left over the stage width gives the column, and top minus padding, in hours, is
                // rounded to the nearest half hour. A cell 5.5 hours down reads round(11.0) / 2.0
                // = 5.5.
                cells.add(((TextView) cell.findViewById(R.id.txt_title)).getText() + "@" + cell.getLeft() / grid.getStageWidth()
                        + "+" + Math.round((cell.getTop() - grid.getPaddingTop()) / hour * 2) / 2.0);
            }
        }
        return cells;
    }

    private static void menu(ScheduleFragment schedule, int id) {
        ((Toolbar) schedule.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsADayAsStageColumnsAndAnotherDayWhenPickedOrLinked() {
        // The default day's header and grid; cells appear in the grid's child order.
        ScheduleFragment schedule = open("schedule");
        assertEquals(Arrays.asList("Main Stage", "The Tent", "Club"), stages(schedule));
        assertEquals(Arrays.asList("Harbour Choir@0+0.0", "Mira Vale@1+4.0", "Copper Kettle@2+6.0", "The Northern Lights@0+7.0",
                "Static Bloom@1+8.0", "DJ Lumen@2+9.0"), cells(schedule));

        List<String> saturday = Arrays.asList("Harbour Choir@1+0.0", "Mira Vale@0+2.0", "Copper Kettle@1+5.5", "DJ Lumen@2+7.0",
                "Static Bloom@0+8.0", "The Northern Lights@2+9.0");
        ((DaySelectorView) schedule.requireView().findViewById(R.id.dayselector)).setSelection(1);
        assertEquals(saturday, cells(schedule));

        // Linking to day id 2 gives the same grid as picking the second day.
        assertEquals(saturday, cells(open("schedule/2")));
    }

    @Test
    @Config(qualifiers = "w300dp-h600dp")
    public void cellsFillTheirBoxAndTheHoursFollowTheGridShownAgain() {
        ScheduleFragment schedule = open("schedule");
        ScheduleView grid = schedule.requireView().findViewById(R.id.schedule);
        View cell = grid.getChildAt(0);
        // The inner container reaches the cell's right edge, minus its right padding.
        assertEquals(cell.getWidth() - cell.getPaddingRight(), cell.findViewById(R.id.view_container).getRight());

        // The grid is shown again, as a page switch does, and scrolled down
        ViewGroup layout = schedule.requireView().findViewById(R.id.scheduleLayout);
        // The layout is removed and re-added at the same index.
        ViewGroup parent = (ViewGroup) layout.getParent();
        int index = parent.indexOfChild(layout);
        parent.removeView(layout);
        parent.addView(layout, index);
        shadowOf(Looper.getMainLooper()).idle();
        View hours = layout.findViewById(R.id.hourList);
        float top = hours.getTranslationY();
        grid.scrollBy(0, 100);
        // Scrolling the grid 100 px down moves the hour column up by the same amount, within 1 px.
        assertEquals(top - 100, hours.getTranslationY(), 1);
    }

    @Test
    public void favouritesFilterKeepsFavouritedPerformancesAndTheirStages() {
        FavoritesDataProvider favorites = DataProviders.from(mActivity).get(FavoritesDataProvider.class);
        // Favourites one show on The Tent and one on the Club.
        favorites.setFavorited(201, true);
        favorites.setFavorited(301, true);
        ScheduleFragment schedule = open("schedule");

        menu(schedule, R.id.btn_favorites);
        assertEquals(Arrays.asList("The Tent", "Club"), stages(schedule));
        // The filter keeps only the two favourite stages and renumbers their columns, so Mira Vale
        // moves from column 1 to 0 and Copper Kettle from 2 to 1.
        assertEquals(Arrays.asList("Mira Vale@0+4.0", "Copper Kettle@1+6.0"), cells(schedule));

        // Pressing the button again brings back all three stages and six cells.
        menu(schedule, R.id.btn_favorites);
        assertEquals(Arrays.asList("Main Stage", "The Tent", "Club"), stages(schedule));
        assertEquals(6, cells(schedule).size());
    }

    @Test
    public void newStageOrderIsKeptAndUsed() {
        ScheduleFragment schedule = open("schedule");
        menu(schedule, R.id.btn_reorder);
        StageReorderView reorder = schedule.requireView().findViewById(R.id.list_stages);
        assertEquals(View.VISIBLE, reorder.getVisibility());
        // One row per stage.
        assertEquals(3, reorder.getChildCount());

        // What dragging the Club to the top does
        StagesListAdapter adapter = (StagesListAdapter) reorder.getAdapter();
        // onStageDropped follows moveStage, as at the end of a drag. Afterwards the header and the
        // grid both use the new order, and Copper Kettle moves to column 0 at the same 6.0 offset.
        adapter.moveStage(2, 0);
        adapter.onStageDropped();
        assertEquals(Arrays.asList("Club", "Main Stage", "The Tent"), stages(schedule));
        assertEquals("Copper Kettle@0+6.0", cells(schedule).get(2));

        // Back closes the popup and stays on the schedule
        mActivity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, schedule.requireView().findViewById(R.id.overlay).getVisibility());
        assertFalse(mActivity.isFinishing());

        // Opening the schedule again keeps the new order.
        assertEquals(Arrays.asList("Club", "Main Stage", "The Tent"), stages(open("schedule")));
    }
}
