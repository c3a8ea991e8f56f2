/*
 * Keeps a heart view's selected state in step with the favorites store for one id. bind sets the
 * id and reads the state; a click flips every performance the id covers and reports the change; a
 * receiver registered while the view is attached re-reads the state on each broadcast. For an
 * artist, the id is resolved to its performances through ArtistDataProvider on every read, so the
 * state follows the current database. setType belongs before bind, because bind reads the state
 * under the current type.
 */
package com.briterio.performers.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Heart that shows and toggles the favorite state of a performance (type 0) or of all performances
 * of an artist (type 2). It is selected while favorited and follows every change the
 * FavoritesDataProvider broadcasts, so all buttons of one performance agree.
 */
public class FavoriteButton extends AppCompatImageView implements View.OnClickListener {
    public static final int TYPE_PERFORMANCE = 0;
    public static final int TYPE_ARTIST = 2;

    /**
     * Defaults to a single performance; with TYPE_ARTIST the id is an artist id.
     */
    private int mType = TYPE_PERFORMANCE;
    /**
     * -1 means unbound: the button shows unselected and a click writes no favorite.
     */
    private int mId = -1;
    private boolean mRebuildCardsOnToggle = true;

    @Nullable private String mArtistName;
    @Nullable private String mScreen;

    /**
     * Any broadcast re-reads the state from the store, never from the intent's contents.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    };

    public FavoriteButton(@NonNull Context context) {
        super(context);

        init();
    }

    public FavoriteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // A layout may give its own image; otherwise the default heart is used.
        if (getDrawable() == null) {
            setImageResource(R.drawable.performers_favorite_button);
        }

        // The view is its own click listener, so setting another listener replaces the toggle.
        setOnClickListener(this);
    }

    /**
     * @param type {@link #TYPE_PERFORMANCE} or {@link #TYPE_ARTIST}: what the id passed to bind is
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Stores the id and refreshes the selection at once, so a rebound button shows the new id's
     * state without waiting for a broadcast.
     */
    public void bind(int id) {
        mId = id;

        updateState();
    }

    public void bind(@NonNull Performance performance) {
        bind(performance.id);
    }

    /**
     * Whether a toggle rebuilds the app's own cards in the feed (default true).
     */
    public void rebuildCardsOnToggle(boolean rebuild) {
        mRebuildCardsOnToggle = rebuild;
    }

    /**
     * @param screen "lineup", "profile", ...: the screen reported with a (un)favorite
     */
    public void setTrackingInfo(@Nullable String artistName, @NonNull String screen) {
        mArtistName = artistName;
        mScreen = screen;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The receiver is registered on attach and removed on detach; the immediate update catches
        // toggles made while the view was detached.
        getFavoritesDataProvider().subscribeOnArtists(mReceiver);
        updateState();
    }

    @Override
    protected void onDetachedFromWindow() {
        getFavoritesDataProvider().unsubscribeFromArtists(mReceiver);

        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // The target is the opposite of the current state. For an artist with one of three
        // performances favorited, isFavorited is true, so the click unfavorites all three.
        final boolean favorited = !isFavorited();

        for (int performanceId : getPerformanceIds()) {
            getFavoritesDataProvider().setFavorited(performanceId, favorited);
        }

        // Refreshes this button now instead of waiting for a broadcast.
        updateState();
        track(favorited);

        if (mRebuildCardsOnToggle) {
            // Rebuilds the local cards after every toggle unless the owner called
            // rebuildCardsOnToggle(false).
            DataProviders.from(getContext()).get(CardDataProvider.class).rebuildLocalCards();
        }
    }

    /**
     * True as soon as any covered performance is favorited; an artist with no performances, or one
     * that is not found, reads as not favorited.
     */
    private boolean isFavorited() {
        for (int performanceId : getPerformanceIds()) {
            if (getFavoritesDataProvider().isFavorited(performanceId)) {
                return true;
            }
        }

        return false;
    }

    private void updateState() {
        setSelected(mId != -1 && isFavorited());
    }

    @NonNull
    private List<Integer> getPerformanceIds() {
        final List<Integer> ids = new ArrayList<>();

        // An unbound button covers no performances, so the callers loop over nothing.
        if (mId == -1) {
            return ids;
        }

        if (mType == TYPE_ARTIST) {
            // Looks the artist up by its id as text on each call; no result or a null performance
            // list gives an empty list.
            final Artist artist = DataProviders.from(getContext()).get(ArtistDataProvider.class).find(String.valueOf(mId));

            if (artist != null && artist.performances != null) {
                for (Performance performance : artist.performances) {
                    ids.add(performance.id);
                }
            }
        } else {
            ids.add(mId);
        }

        return ids;
    }

    private void track(boolean favorited) {
        // Only screens that set their tracking info report the toggle.
        if (mScreen == null || mArtistName == null) {
            return;
        }

        // The screen is upper-cased with Locale.US and handed to valueOf, so it must match a
        // constant name in both enums; an unknown screen makes valueOf throw
        // IllegalArgumentException.
        final String screen = mScreen.toUpperCase(Locale.US);

        if (favorited) {
            Analytics.getAnalytics().trackArtistFavourited(mArtistName, String.valueOf(mId),
                    BriterioAnalytics.ArtistFavouritedScreenName.valueOf(screen));
        } else {
            Analytics.getAnalytics().trackArtistUnfavourited(mArtistName, String.valueOf(mId),
                    BriterioAnalytics.ArtistUnfavouritedScreenName.valueOf(screen));
        }
    }

    @NonNull
    private FavoritesDataProvider getFavoritesDataProvider() {
        return DataProviders.from(getContext()).get(FavoritesDataProvider.class);
    }
}
