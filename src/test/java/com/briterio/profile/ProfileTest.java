/*
 * Robolectric tests that start MainActivity against the stub festival API, wait for the sync, and
 * then open the profile and settings screens through CoreApp links. open() idles the main looper
 * for 500 ms and returns the content fragment's view. Because each call builds a fresh view,
 * helpers such as facebookSwitch and profileTitle reopen their screen on every call. The tests
 * cover the favourites list and a tap on one of them, the Facebook toggle with and without a
 * network, the toolbar search, and bottom padding from window insets.
 */
package com.briterio.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.briterio.base.CoreApp;
import com.briterio.base.model.api.FestivalApiTestSupport;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.facebookconnect.view.settings.FacebookLoginActivity;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.presentation.ArtistDetailActivity;
import com.briterio.profile.view.IdentityProviderToggleLayout;
import com.briterio.search.view.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import festivalapi.FestivalApiServer;

/**
 * The profile and settings as the app opens them by link inside the main screen, after its sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private FestivalApiServer mServer;
    private MainActivity mActivity;

    @Before
    public void startApp() throws Exception {
        mServer = FestivalApiTestSupport.start(new File("stubs/festival-api/data"));
        // What a device always has: the last battery broadcast, read when the first screen opens
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 200 × 50 ms (10 s) for performance 102, one of the favourites used below.
        // The loop ends quietly on timeout.
        for (int i = 0; i < 200 && DatabaseStorage.get(mActivity).getRepository(Performance.class).findById("102") == null; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopApi() {
        mServer.stop();
    }

    /**
     * Idles the main looper for 500 ms of virtual time, so delayed posts from the screen change
     * run, then returns the current content fragment's view.
     */
    private View open(String link) {
        CoreApp.from(mActivity).open(mActivity, Uri.parse(link));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        return fragment.requireView();
    }

    /**
     * The favourites screen's toolbar title is its profile title.
     */
    private String profileTitle() {
        return ((TextView) open("briterio://favourites").findViewById(R.id.txt_toolbar_title)).getText().toString();
    }

    private SwitchCompat facebookSwitch() {
        LinearLayout services = open("briterio://settings").findViewById(R.id.services_container);
        // The Facebook toggle is expected to be the first provider row, and the name check fails
        // the test if it is not.
        IdentityProviderToggleLayout toggle = (IdentityProviderToggleLayout) services.getChildAt(0);
        assertEquals("Facebook", ((TextView) toggle.findViewById(R.id.txt_identity_title)).getText().toString());
        return toggle.findViewById(R.id.switch_identity);
    }

    @Test
    public void listsTheFavouritesInPlayingOrderAndOpensOne() {
        // Favourites performances 102 and 201.
        DataProviders.from(mActivity).get(FavoritesDataProvider.class).setFavorited(102, true);
        DataProviders.from(mActivity).get(FavoritesDataProvider.class).setFavorited(201, true);

        RecyclerView favorites = open("briterio://favourites").findViewById(R.id.favorites);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < favorites.getChildCount(); i++) {
            titles.add(((TextView) favorites.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        // The screen lists Mira Vale before The Northern Lights.
        assertEquals("[Mira Vale, The Northern Lights]", titles.toString());

        // The second row, The Northern Lights, opens ArtistDetailActivity for artist "1" with the
        // tracking tag "my profile".
        favorites.getChildAt(1).performClick();
        Intent artist = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("1", artist.getStringExtra("artistId"));
        assertEquals("my profile", artist.getStringExtra("tracking"));
    }

    @Test
    public void theFacebookToggleLogsInAndOutAndTheProfileShowsTheUsersName() {
        SwitchCompat facebook = facebookSwitch();
        assertFalse(facebook.isChecked());

        facebook.performClick();
        Intent login = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from the very intent the toggle started; after the looper
        // drains, it has finished and the switch reads as checked.
        ActivityController<FacebookLoginActivity> loginScreen = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginScreen.get().isFinishing());
        assertTrue(facebook.isChecked());
        // Once logged in, the profile title shows the user's name from the stub.
        assertEquals("Sam Visitor", profileTitle());

        // The settings screen is opened again, so the switch must be fetched again.
        facebook = facebookSwitch();
        assertTrue(facebook.isChecked());
        // Logging out needs no screen: the switch turns off at once and the title returns to
        // profile_title.
        facebook.performClick();
        assertFalse(facebook.isChecked());
        assertEquals(mActivity.getString(R.string.profile_title), profileTitle());
    }

    @Test
    public void withoutANetworkTheLoginReportsFailure() {
        SwitchCompat facebook = facebookSwitch();
        // No active network is set before the tap.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        facebook.performClick();
        // Without a network, no login screen is started, the switch stays off, and the stored
        // login flag stays false.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertFalse(facebook.isChecked());
        assertFalse(UserPreferences.isFacebookLoggedIn(mActivity));
    }

    @Test
    public void theToolbarsSearchOpensOneSearchScreen() {
        Toolbar toolbar = open("briterio://favourites").findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(SearchActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, so the action started exactly one screen.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void settingsPadTheVersionInfoOnceForInsetsDispatchedAgain() {
        View settings = open("briterio://settings");
        View version = settings.findViewById(R.id.txtVersionInfo);
        // The layout's own bottom padding is recorded so the inset can be checked on top of it.
        int base = version.getPaddingBottom();
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build();
        ViewCompat.dispatchApplyWindowInsets(settings, insets);
        ViewCompat.dispatchApplyWindowInsets(settings, insets);
        // Two dispatches add the 48 px bottom inset once, not twice.
        assertEquals(base + 48, version.getPaddingBottom());
    }
}
