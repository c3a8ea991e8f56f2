/*
 * Builds the artists page of the profile. It inflates its layout, looks up a favorites list, an
 * empty-state panel and a container for a music-player widget, and keeps them in fields so the
 * list's count callback can switch states later. The add button tries a favourites-selection route
 * and falls back to the lineup route. Visibility is set once from the adapter's current count and
 * again whenever the list reports a new count. Selecting the page records an artists analytics
 * view.
 */
package com.briterio.profile.view.providers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.profile.R;
import com.briterio.profile.view.FavoritesView;

public class FavoritesViewProvider implements IProfileViewProvider
{
    /**
     * These views are assigned in inflate before the count listener is registered, and the
     * listener reads them, so that order must be kept.
     */
    private FavoritesView mFavoritesView;
    private ViewGroup mEmptyContainer;
    private ViewGroup mSpotifyWidgetContainer;
    private View mBtnEmpty;

    @Override
    @NonNull
    public CharSequence getPageTitle(@NonNull Context context)
    {
        return context.getString(R.string.profile_title_artists);
    }

    @Nullable
    @Override
    public String getPageAnchor(@NonNull Context context)
    {
        return "favouriteslist";
    }

    @NonNull
    @Override
    public View inflate(@NonNull ViewGroup container)
    {
        final Context context = container.getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.profile_view_myartists, container, false);

        mSpotifyWidgetContainer = ButterKnife.findById(root, R.id.spotify_widget_container);
        mEmptyContainer = ButterKnife.findById(root, R.id.emptyContainer);
        mFavoritesView = ButterKnife.findById(root, R.id.favorites);

        mBtnEmpty = ButterKnife.findById(root, R.id.btn_add);
        mBtnEmpty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Handler handler = new Handler();

                // Try to launch selectfavourites
                Uri uri = CoreApp.from(context).getUriBuilder().setPath("selectfavourites").build();
                // A null intent is treated as the route being unavailable and triggers the
                // fallback: with no selectfavourites route the lineup intent is used, and if
                // neither resolves the click does nothing.
                Intent intent = CoreApp.from(context).getIntent(context, uri);

                // If no selectfavourites, launch lineup
                if (intent == null)
                {
                    uri = CoreApp.from(context).getUriBuilder().setPath("lineup").build();
                    intent = CoreApp.from(context).getIntent(context, uri);
                }

                if (intent != null)
                {
                    context.startActivity(intent);
                }
            }
        });

        // The button is shown only when the selectfavorites module is present; otherwise it is
        // hidden, though its listener stays attached.
        if (CoreApp.from(context).hasModule("com.briterio.selectfavorites"))
        {
            mBtnEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            mBtnEmpty.setVisibility(View.GONE);
        }

        mFavoritesView.setEventListener(new FavoritesView.EventListener()
        {
            @Override
            public void onAdapterCountChanged(int count)
            {
                // A count of zero shows only the empty panel; any other count hides it and shows
                // the list together with the music widget container.
                if (count == 0)
                {
                    mEmptyContainer.setVisibility(View.VISIBLE);
                    mSpotifyWidgetContainer.setVisibility(View.GONE);
                    mFavoritesView.setVisibility(View.GONE);
                }
                else
                {
                    mEmptyContainer.setVisibility(View.GONE);
                    mSpotifyWidgetContainer.setVisibility(View.VISIBLE);
                    mFavoritesView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Toggle mEmptyContainer/content visibility for initial state
        if ((mFavoritesView.getAdapter() != null) && (mFavoritesView.getAdapter().getItemCount() == 0))
        {
            mEmptyContainer.setVisibility(View.VISIBLE);
            mSpotifyWidgetContainer.setVisibility(View.GONE);
            mFavoritesView.setVisibility(View.GONE);
        }
        else
        {
            // A null adapter also lands here, so before any adapter is set the list and widget
            // container are visible and the empty panel is hidden.
            mEmptyContainer.setVisibility(View.GONE);
            mSpotifyWidgetContainer.setVisibility(View.VISIBLE);
            mFavoritesView.setVisibility(View.VISIBLE);
        }

        // The music widget is requested only when that module exists, so without it the widget
        // container stays empty but may still be visible.
        if (CoreApp.from(context).hasModule("com.briterio.musicplayer"))
        {
            CoreApp.from(context).getWidget(context, "com.briterio.musicplayer", "favorites", mSpotifyWidgetContainer, null);
        }

        // The layout was inflated with attachToRoot false, so this call is what attaches the page
        // to the pager container.
        container.addView(root);

        return root;
    }

    @Override
    public void onPageSelected()
    {
        Analytics.getAnalytics().trackMyArtistsView();
    }
}
