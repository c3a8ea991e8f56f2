/*
 * Loads a festival day's stages from StageDataProvider, narrowed by FavoritesDataProvider in
 * favourites mode, and hands them to ScheduleLayout. Picking a day runs onItemSelected and then
 * reloadDate, which reopens the schedule only when the selected date differs from mPreviousDate or
 * a reload is forced. Toggling favourites and saving a new stage order also reopen the current day
 * through open. Whether the reorder popup is open is read only from the overlay's visibility,
 * which the overlay click, the day selector's touch, the back callback and the reorder menu item
 * all check or reset.
 */
package com.briterio.schedule.presentation;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import co.selrania.android.application.util.ScreenUtils;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreFragment;
import com.briterio.base.view.DaySelectorView;
import com.briterio.base.view.EditionDateEntry;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.schedule.R;
import com.briterio.schedule.reordering.StageReorderView;
import com.briterio.schedule.reordering.StagesListAdapter;
import com.briterio.schedule.view.ScheduleLayout;
import com.briterio.tutorial.view.TutorialView;

import dev.chrisbanes.insetter.Insetter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shows the schedule for the day picked in the day selector (first the one given under
 * KEY_DAY_ID), as a screen of the main activity. It adds a favourites-only filter, a
 * stage reorder popup over a click-catching overlay, and a toolbar that slides away while the
 * schedule scrolls.
 */
public class ScheduleFragment extends CoreFragment implements
        AdapterView.OnItemSelectedListener, ScheduleLayout.ScheduleScrollListener, StagesListAdapter.OnStageReorderedListener
{
    /**
     * Fragment argument holding an EditionDate id to open first; a missing argument or -1 means no
     * deep-linked day.
     */
    public static final String KEY_DAY_ID = "args.day_id";

    /**
     * Keys handed to TutorialView.showTutorialIfNecessary, which decides from the key whether that
     * tutorial still has to be shown.
     */
    private static final String TUTORIAL_SCHEDULE = "TUTORIAL_SCHEDULE";
    private static final String TUTORIAL_REORDER = "TUTORIAL_REORDER";

    /**
     * Package-private views, found in onViewCreated; every other method assumes the view has been
     * created.
     */
    DaySelectorView daySelector;
    ScheduleLayout schedule;
    View empty;

    private View mOverlay;
    private boolean mFavoritesOnly = false;
    /**
     * Last date passed to open from reloadDate; it stays null until a day has been loaded, which
     * is why open accepts null.
     */
    private EditionDate mPreviousDate;
    private StageReorderView mStageReorderView;
    private TutorialView mTutorialView;
    private Toolbar mToolbar;

    /**
     * Back closes an open reorder popup instead of leaving the screen; it is enabled only while
     * the popup is open.
     */
    private final OnBackPressedCallback mBackPressedCallback = new OnBackPressedCallback(false)
    {
        @Override
        public void handleOnBackPressed()
        {
            hideReorderDialog();
        }
    };

    public ScheduleFragment()
    {
        super(R.layout.schedule_activity_schedule);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = view.findViewById(R.id.toolbar);
        ((TextView) view.findViewById(R.id.txt_toolbar_title)).setText(R.string.schedule_title);

        // Create tutorial
        mTutorialView = view.findViewById(R.id.tutorialView);
        // The analytics event is sent only when the tutorial actually appeared, judged by the
        // view's visibility right after the call.
        mTutorialView.showTutorialIfNecessary(TUTORIAL_SCHEDULE, getSchedulePages());
        if (mTutorialView.getVisibility() == View.VISIBLE)
            Analytics.getAnalytics().trackTutorialView("schedule");

        schedule = view.findViewById(R.id.scheduleLayout);
        empty = view.findViewById(R.id.empty_container);
        mOverlay = view.findViewById(R.id.overlay);
        mStageReorderView = view.findViewById(R.id.list_stages);
        mStageReorderView.setOnStageReorderedListener(this);

        // A tap outside the popup lands on the overlay, which is visible only while the popup is
        // open, so the tap closes it.
        mOverlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideReorderDialog();
            }
        });

        mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Once the listener fires, it is not necessary anymore.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener at once keeps later layouts from resetting the offset,
                    // so the stage list offset is taken from the toolbar's first measured height
                    // only.
                    mToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mToolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Send the height of the toolbar to the schedule view
                int toolbarHeight = mToolbar.getMeasuredHeight();
                schedule.setStageListOffset(toolbarHeight);
            }
        });

        daySelector = view.findViewById(R.id.dayselector);
        daySelector.setOnItemSelectedListener(this);
        daySelector.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only the end of a touch is checked; returning true consumes it so that a tap
                // used to close the popup does not also open the selector.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (isReorderDialogOpened())
                    {
                        hideReorderDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        // A deep-linked day is selected; with no matching day the selector keeps its selection.
        int openDayId = getArguments() != null ? getArguments().getInt(KEY_DAY_ID, -1) : -1;
        if (openDayId != -1)
        {
            // Entries are matched by EditionDate id; the first match wins and the loop stops
            // there.
            List<EditionDateEntry> entries = daySelector.getEntries();
            for (int i = 0; i < entries.size(); i++)
            {
                if (entries.get(i).getDate().id == openDayId)
                {
                    daySelector.setSelection(i);
                    break;
                }
            }
        }

        // The search items are inflated before the schedule items; the fragment receives every
        // item click and passes unknown ones to the superclass.
        MenuInflater menuInflater = requireActivity().getMenuInflater();
        menuInflater.inflate(R.menu.search_menu, mToolbar.getMenu());
        menuInflater.inflate(R.menu.schedule_menu, mToolbar.getMenu());
        mToolbar.setOnMenuItemClickListener(this);

        // Tied to the view lifecycle, so the callback is removed together with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), mBackPressedCallback);

        // Only the top system inset is applied, as the toolbar's top padding, keeping its other
        // paddings; requestApplyInsets makes the listener run for the current insets.
        Insetter.setOnApplyInsetsListener(view, (v, insets, initialState) ->
                mToolbar.setPadding(mToolbar.getPaddingLeft(), insets.getSystemWindowInsetTop(), mToolbar.getPaddingRight(), mToolbar.getPaddingBottom()));
        view.requestApplyInsets();
    }

    @Override
    public void onStagesReordered(List<Stage> newStages)
    {
        // Stage ids are copied in the dropped order, so index 0 holds the stage the user put
        // first, as inUserOrder expects.
        String array[] = new String[newStages.size()];

        int i = 0;
        for (Stage stage : newStages)
        {
            array[i++] = stage.getId();
        }

        UserPreferences.setStagesOrder(requireContext(), array);

        // Forcing makes the same day reopen with the new order, since reloadDate would otherwise
        // skip a date equal to mPreviousDate.
        reloadDate(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Scroll callbacks reach the fragment only between onResume and onPause, so the toolbar is
        // never animated while paused.
        schedule.setScheduleScrollListener(this);
        schedule.onResume();

        // Tells the app which module's menu item the screen belongs to.
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.schedule");

        // Send orientation change event
        BriterioAnalytics.ScheduleOrientationChangedOrientation orientation;
        // Sent on every resume, including the first, with the orientation at that moment.
        if (ScreenUtils.getOrientation(requireContext()) == Configuration.ORIENTATION_PORTRAIT)
            orientation = BriterioAnalytics.ScheduleOrientationChangedOrientation.PORTRAIT;
        else
            orientation = BriterioAnalytics.ScheduleOrientationChangedOrientation.LANDSCAPE;
        Analytics.getAnalytics().trackScheduleOrientationChanged(orientation);
    }

    @Override
    public void onPause()
    {
        // Cleared before the superclass call so that no scroll callback animates the toolbar once
        // the fragment is pausing.
        schedule.setScheduleScrollListener(null);
        super.onPause();
    }

    /**
     * Reopens the schedule for a day. A null date does nothing, as when favourites are toggled
     * before any day was loaded. In favourites-only mode the stages are narrowed to the favourite
     * performance ids; otherwise every stage of the day is shown.
     */
    private void open(@Nullable EditionDate date)
    {
        if (date != null)
        {
            // favoriteIds stays null outside favourites mode, so the final setFavoriteIds call
            // clears any earlier favourite marking.
            List<Stage> stages = null;
            Set<String> favoriteIds = null;

            if (mFavoritesOnly)
            {
                favoriteIds = DataProviders.from(this).get(FavoritesDataProvider.class).getFavorites();
                // An empty favourites set returns an empty stage list without a query, which the
                // schedule layout may then report as nothing to show.
                stages = DataProviders.from(this).get(StageDataProvider.class).getFavoriteStagesForDay(date.id, favoriteIds);
            }
            else
            {
                stages = DataProviders.from(this).get(StageDataProvider.class).getStagesForDay(date.id);
                schedule.setFavoriteIds(null);
            }

            // The boolean result of schedule.open decides whether the empty placeholder or the
            // schedule is shown; exactly one of the two is visible afterwards.
            if (schedule.open(date, stages))
            {
                empty.setVisibility(View.GONE);
                schedule.setVisibility(View.VISIBLE);
            }
            else
            {
                empty.setVisibility(View.VISIBLE);
                schedule.setVisibility(View.GONE);
            }

            // In favourites mode the ids are set after the schedule has been opened with the
            // filtered stages.
            schedule.setFavoriteIds(favoriteIds);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selector's entries are EditionDateEntry objects; the cast fails for any other
        // adapter item.
        EditionDateEntry entry = (EditionDateEntry) parent.getItemAtPosition(position);
        EditionDate date = entry.getDate();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getStartMillis());
        // Calendar.MONTH is zero-based, hence the +1; day 7 with month index 0 gives "0701"
        // followed by the four-digit year.
        String dateAnalytics = String.format(Locale.ENGLISH, "%02d%02d%04d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
        Analytics.getAnalytics().trackSchedulePickDate(dateAnalytics);

        reloadDate(false);
    }

    private void reloadDate(final boolean force)
    {
        // Reads the date from the selector's current selection rather than from the event, so
        // forced reloads use the visible day.
        EditionDate date = ((EditionDateEntry) daySelector.getItemAtPosition(daySelector.getSelectedItemPosition())).getDate();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getStartMillis());
        String dateAnalytics = String.format(Locale.ENGLISH, "%02d%02d%04d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
        // The view event is tracked on every call, even when the same day is not reopened.
        if (mFavoritesOnly)
            Analytics.getAnalytics().trackScheduleFavoritesView(dateAnalytics);
        else
            Analytics.getAnalytics().trackScheduleView(dateAnalytics);

        // A forced reload skips setCurrentDay because it comes from a reorder of the day the popup
        // already shows.
        if ((!date.equals(mPreviousDate)) || force) {
            if (!force)
                mStageReorderView.setCurrentDay(date.id);
            open(date);
            mPreviousDate = date;
        }
    }

    /**
     * Slides the toolbar up by its full height over 250 ms; onStopScroll brings it back to 0 over
     * the same time.
     */
    @Override
    public void onStartScroll()
    {
        // Hide the toolbar
        mToolbar.animate().translationY(-mToolbar.getHeight()).setDuration(250);
    }

    @Override
    public void onStopScroll()
    {
        // Unhide the toolbar
        mToolbar.animate().translationY(0).setDuration(250);
    }

    @Override
    public boolean onMenuItemClick(@NonNull MenuItem item)
    {

        // Icon and title follow the new mode, and open reloads mPreviousDate directly, leaving
        // mPreviousDate unchanged and sending no view analytics.
        if (item.getItemId() == R.id.btn_favorites)
        {
            mFavoritesOnly = !mFavoritesOnly;
            item.setIcon(mFavoritesOnly ? R.drawable.ico_heart_white_active : R.drawable.ico_heart_white_inactive);
            item.setTitle(mFavoritesOnly ? R.string.schedule_btn_favorites_enabled : R.string.schedule_btn_favorites_disabled);
            open(mPreviousDate);
            return true;
        }
        else if (item.getItemId() == R.id.btn_reorder)
        {
            // The reorder button toggles, so a second tap closes the popup.
            if (isReorderDialogOpened())
            {
                hideReorderDialog();
            }
            else
            {
                showReorderDialog();
            }

            return true;
        }

        return super.onMenuItemClick(item);
    }

    private void showReorderDialog()
    {
        Analytics.getAnalytics().trackScheduleEditStageSelect();

        // Show the overlay
        mOverlay.setVisibility(View.VISIBLE);
        // Back is enabled only while the popup is open, and hideReorderDialog disables it again.
        mBackPressedCallback.setEnabled(true);

        // Show tutorial
        mTutorialView.showTutorialIfNecessary(TUTORIAL_REORDER, getReorderPages());
        if (mTutorialView.getVisibility() == View.VISIBLE)
            Analytics.getAnalytics().trackTutorialView("reorder");

        // Configure animation
        ViewCompat.setPivotX(mStageReorderView, mStageReorderView.getWidth() * 0.95f);
        ViewCompat.setPivotY(mStageReorderView, mStageReorderView.getHeight() * 0.05f);

        // The popup starts at 85% scale and fully transparent, then reaches full size and opacity
        // over 150 ms, slowing down at the end.
        mStageReorderView.setVisibility(View.VISIBLE);
        mStageReorderView.setScaleX(0.85f);
        mStageReorderView.setScaleY(0.85f);
        mStageReorderView.setAlpha(0f);

        ViewCompat.animate(mStageReorderView).scaleX(1).scaleY(1).alpha(1)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(0)
                .setDuration(150);

    }

    private void hideReorderDialog()
    {
        // Hide the overlay
        mOverlay.setVisibility(View.GONE);
        mBackPressedCallback.setEnabled(false);

        // Hide tutorial
        mTutorialView.hideTutorial(null);

        // The popup is kept visible at full scale so the 150 ms shrink-and-fade can play; the end
        // action then makes it INVISIBLE, keeping its layout space.
        mStageReorderView.setVisibility(View.VISIBLE);
        mStageReorderView.setScaleX(1);
        mStageReorderView.setScaleY(1);

        ViewCompat.animate(mStageReorderView).scaleX(0.85f).scaleY(0.85f).alpha(0)
                .setInterpolator(new AccelerateInterpolator())
                .setStartDelay(0)
                .setDuration(150)
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mStageReorderView.setVisibility(View.INVISIBLE);
                    }
                });
    }

    private boolean isReorderDialogOpened()
    {
        // The overlay's visibility is the only record of whether the popup is open.
        return (mOverlay.getVisibility() == View.VISIBLE);
    }

    /**
     * Nothing is done, so the last opened day stays on screen.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Ten title and body pairs in display order; the unchecked cast is needed because Java cannot
     * create a generic array directly.
     */
    public Pair<CharSequence, CharSequence>[] getSchedulePages()
    {
        List<Pair<CharSequence, CharSequence>> pages = new ArrayList<>();

        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_1), getString(R.string.schedule_tutorial_body_1)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_2), getString(R.string.schedule_tutorial_body_2)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_3), getString(R.string.schedule_tutorial_body_3)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_4), getString(R.string.schedule_tutorial_body_4)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_5), getString(R.string.schedule_tutorial_body_5)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_6), getString(R.string.schedule_tutorial_body_6)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_7), getString(R.string.schedule_tutorial_body_7)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_8), getString(R.string.schedule_tutorial_body_8)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_9), getString(R.string.schedule_tutorial_body_9)));
        pages.add(Pair.create(getString(R.string.schedule_tutorial_title_10), getString(R.string.schedule_tutorial_body_10)));

        //noinspection unchecked
        return pages.toArray(new Pair[pages.size()]);
    }

    /**
     * The reorder tutorial has a single page.
     */
    public Pair<CharSequence, CharSequence>[] getReorderPages()
    {
        List<Pair<CharSequence, CharSequence>> pages = new ArrayList<>();

        pages.add(Pair.create(getString(R.string.schedule_tutorial_reorder_title), getString(R.string.schedule_tutorial_reorder_body)));

        //noinspection unchecked
        return pages.toArray(new Pair[pages.size()]);
    }
}
