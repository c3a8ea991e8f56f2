/*
 * Lists the favourite performances in a vertical RecyclerView. load reads the favourite ids from
 * FavoritesDataProvider, queries those performances ordered by start time, wraps each as an
 * ArtistViewPerformanceData row, installs a fresh adapter and reports the row count to the
 * listener. It runs at construction, on attach and on every favorites broadcast while attached.
 * mPerformances keeps the same order as the adapter rows, which is how a tapped position finds its
 * artist.
 */
package com.briterio.profile.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter;

import com.briterio.base.CoreApp;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.view.ArtistViewData;
import com.briterio.performers.view.ArtistViewPerformanceData;
import com.briterio.profile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The user's favourite performances, in the order they play. The list reloads whenever a favourite
 * is toggled; a tap opens the artist.
 */
public class FavoritesView extends RecyclerView implements BindableRecycleViewAdapter.ItemClickListener
{
    public interface EventListener
    {
        /**
         * Called after each load with the new row count, including zero when there are no
         * favourites.
         */
        void onAdapterCountChanged(int count);
    }

    @NonNull
    private List<Performance> mPerformances = new ArrayList<>();
    @Nullable
    private EventListener mEventListener;

    private final BroadcastReceiver mFavoritesReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            load();
        }
    };

    public FavoritesView(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public FavoritesView(@NonNull Context context, @NonNull AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull Context context)
    {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // This first load runs in the constructor, before any listener can be set, so its count is
        // never reported.
        load();
    }

    public void setEventListener(@Nullable EventListener eventListener)
    {
        mEventListener = eventListener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        DataProviders.from(getContext()).get(FavoritesDataProvider.class).subscribeOnArtists(mFavoritesReceiver);
        // A toggle made while detached is picked up here.
        load();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        DataProviders.from(getContext()).get(FavoritesDataProvider.class).unsubscribeFromArtists(mFavoritesReceiver);
        super.onDetachedFromWindow();
    }

    private void load()
    {
        Set<String> ids = DataProviders.from(getContext()).get(FavoritesDataProvider.class).getFavorites();

        // With no favourites the query is skipped, since "id IN ()" is not valid SQL; otherwise
        // there is one placeholder per id, so three ids give "id IN (?,?,?)".
        mPerformances = ids.isEmpty() ? new ArrayList<Performance>()
                : DatabaseStorage.get(getContext()).getRepository(Performance.class)
                        .query("id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[0]), "start_time ASC");

        List<ArtistViewData> rows = new ArrayList<>();
        for (Performance performance : mPerformances)
        {
            rows.add(new ArtistViewPerformanceData(performance));
        }

        // A new adapter replaces the old one on each load; the existing one is never updated in
        // place.
        BindableRecycleViewAdapter<ArtistViewData> adapter = new BindableRecycleViewAdapter<>(getContext(), R.layout.lineup_li_performance, rows);
        adapter.setItemClickListener(this);
        setAdapter(adapter);

        if (mEventListener != null)
        {
            mEventListener.onAdapterCountChanged(rows.size());
        }
    }

    @Override
    public void onItemClicked(@NonNull Object rowView, int position)
    {
        CoreApp core = CoreApp.from(getContext());
        // Opens the artist by the tapped performance's artist_id, tagged with the "my profile"
        // tracking value.
        Uri uri = core.getUriBuilder()
                .setPath("artists/" + mPerformances.get(position).artist_id)
                .setParam("tracking", "my profile")
                .build();
        core.open(getContext(), uri, null);
    }
}
