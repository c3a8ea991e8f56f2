/*
 * Covers the artist screen, favourites and reminder notifications under Robolectric, over the data
 * set that LineupTest.startAndSync serves and syncs before each test, with the server stopped
 * after it. artist opens ArtistDetailActivity from an app link. The favourite test uses
 * LineupTest's page helpers to reach the same performance on two lineup pages. alarm reads back
 * the intent of the next alarm set in AlarmManager, and the reminder tests pass it to startService
 * to play the alarm firing. startService then waits until ReminderService stops itself.
 */
package com.briterio.performers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.briterio.base.CoreApp;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.database.DatabaseStorageKt;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.lineup.LineupTest;
import com.briterio.performers.model.database.entity.Reminder;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.model.provider.ReminderDataProvider;
import com.briterio.performers.model.service.ReminderService;
import com.briterio.performers.presentation.ArtistDetailActivity;
import com.briterio.performers.view.FavoriteButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * The artist screen, favourites and the reminders of favourite performances, over the app's data
 * set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PerformersTest {
    /**
     * The Robolectric application, used by every helper for services, links and the package
     * manager.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private FestivalApiServer mServer;

    @Before
    public void start() throws Exception {
        mServer = LineupTest.startAndSync();
    }

    @After
    public void stop() {
        mServer.stop();
    }

    /** The artist screen as its link opens it. */
    private ArtistDetailActivity artist(String id) {
        CoreApp app = CoreApp.from(mApp);
        // The app turns the artists link into the intent that builds the screen.
        Intent intent = app.getIntent(mApp, app.getUriBuilder().setPath("artists/" + id).build());
        return Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theArtistScreenShowsItsPerformancesAndLinks() {
        ArtistDetailActivity activity = artist("1");

        assertEquals("The Northern Lights", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        ViewGroup performances = activity.findViewById(R.id.performanceItemsContainer);
        List<String> stages = new ArrayList<>();
        for (int i = 0; i < performances.getChildCount(); i++) {
            stages.add(((TextView) performances.getChildAt(i).findViewById(R.id.txtStage)).getText().toString());
            // Checks only that each performance shows some date text, not what it says.
            assertTrue(((TextView) performances.getChildAt(i).findViewById(R.id.txtDate)).getText().length() > 0);
        }
        assertEquals(Arrays.asList("Main Stage", "Club"), stages);
        // The biography is loaded as HTML data, which the WebView shadow records for the check.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webViewBiography)).getLastLoadDataWithBaseURL().data.contains("Five-piece indie band"));

        // Website and Instagram; the Spotify link needs the Spotify module
        ViewGroup links = activity.findViewById(R.id.social_container);
        assertEquals(2, links.getChildCount());
        assertNotNull(((ImageView) links.getChildAt(0)).getDrawable());
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/northernlights"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        // Registers an activity for the website's view intent, so the click has an activity to
        // resolve to.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(browse, browser);
        links.getChildAt(0).performClick();
        // The intent that the tap on the first link started.
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.org/northernlights"), opened.getData());
    }

    @Test
    public void aFavouriteIsKeptAndShownOnEveryButtonOfItsPerformance() {
        // The Northern Lights play first on Friday: on the page of all stages and on the Main Stage
        ViewPager pager = LineupTest.pager(LineupTest.open("lineup"));
        // Child 0 of page 0 and of page 1 are the same performance, id 101, as isFavorited shows.
        FavoriteButton onAllStages = LineupTest.page(pager, 0).getChildAt(0).findViewById(R.id.btn_favorite);
        FavoriteButton onMainStage = LineupTest.page(pager, 1).getChildAt(0).findViewById(R.id.btn_favorite);
        assertFalse(onMainStage.isSelected());

        onAllStages.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataProviders.from(mApp).get(FavoritesDataProvider.class).isFavorited(101));
        assertTrue(onAllStages.isSelected());
        // Both buttons follow the stored favourite, not just the one that was tapped.
        assertTrue(onMainStage.isSelected());

        // The artist screen shows it on Friday's performance only, and takes it back
        ViewGroup performances = artist("1").findViewById(R.id.performanceItemsContainer);
        // Child 0 is Friday's performance and child 1 is the other day's, which stays unselected.
        FavoriteButton friday = performances.getChildAt(0).findViewById(R.id.favoriteButton);
        assertTrue(friday.isSelected());
        assertFalse(performances.getChildAt(1).findViewById(R.id.favoriteButton).isSelected());

        friday.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataProviders.from(mApp).get(FavoritesDataProvider.class).isFavorited(101));
        // Clearing the favourite on the artist screen also clears the lineup button.
        assertFalse(onMainStage.isSelected());
    }

    /** Starts the service with the intent of the alarm or of a notification action. */
    private ReminderService startService(Intent intent) throws Exception {
        // Delivers the intent once, with flags 0 and start id 1.
        ServiceController<ReminderService> controller = Robolectric.buildService(ReminderService.class, intent).create().startCommand(0, 1);
        // The artist image loads off the main thread
        for (int i = 0; i < 100 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the service never stopped itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        return controller.get();
    }

    private Intent alarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // The saved intent of the next alarm's PendingIntent, which is what the alarm would
        // deliver to the service.
        return shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
    }

    @Test
    public void aReminderNotifiesAndCanBeSnoozedAndDismissed() throws Exception {
        ReminderDataProvider reminders = DataProviders.from(mApp).get(ReminderDataProvider.class);
        Reminder reminder = new Reminder();
        // Performance 201, one minute from now, in the currently selected edition.
        reminder.performance_id = 201;
        reminder.child_edition = DatabaseStorage.getSelectedDatabase();
        reminder.time = System.currentTimeMillis() + 60000;
        // Reminders are stored in the GLOBAL database, not in the edition's.
        DatabaseStorage.INSTANCE.getDatabase(mApp, DatabaseStorageKt.GLOBAL).getRepository(Reminder.class).addOrUpdate(reminder);
        // Read back by id 1, which assumes it is the first reminder stored in this fresh database.
        reminder = reminders.find(1);
        reminders.scheduleReminder(mApp, reminder, false);

        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        startService(alarm());
        // The notification uses the reminder id as its id and the performance's artist, Mira Vale,
        // as its title.
        assertEquals("Mira Vale", shadowOf(notifications).getNotification(reminder.id).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Snooze: the notification goes and the alarm is set again, five minutes from now
        startService(new Intent(mApp, ReminderService.class).putExtra("type", "snooze").putExtra("reminder_id", reminder.id));
        assertNull(shadowOf(notifications).getNotification(reminder.id));
        long in = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        // Snooze sets the alarm 300000 ms after it runs. The lower bound leaves room for the time
        // the test has taken since then.
        assertTrue(in > 4 * 60000 && in <= 5 * 60000);

        // The snoozed alarm notifies again; dismiss takes the notification away
        startService(alarm());
        assertNotNull(shadowOf(notifications).getNotification(reminder.id));
        startService(new Intent(mApp, ReminderService.class).putExtra("type", "dismiss").putExtra("reminder_id", reminder.id));
        assertNull(shadowOf(notifications).getNotification(reminder.id));
    }

    @Test
    public void anAlarmOfAReminderThatIsGoneStopsTheService() throws Exception {
        // Id 42 is not a stored reminder, and the intent has no type, as the alarm's does. Passing
        // means the service still stops itself.
        startService(new Intent(mApp, ReminderService.class).putExtra("reminder_id", 42));
    }
}
