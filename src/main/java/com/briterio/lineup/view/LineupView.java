/*
 * Shows a CursorCollection of Performance rows in a vertical list; setCollection picks a row
 * layout with or without the stage and wraps each item in ArtistViewPerformanceData as it is
 * bound. The view listens to its own adapter's clicks: onItemClicked reads the performance at the
 * tapped position, reports the click to analytics when a name can be found, and opens the
 * "artists/<artist_id>" page through CoreApp with tracking=lineup. The collection stays owned and
 * closed by the caller.
 */
package com.briterio.lineup.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter;
import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.lineup.R;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.view.ArtistViewData;
import com.briterio.performers.view.ArtistViewPerformanceData;

import java.util.AbstractList;

/**
 * A list of the performances of one lineup page, each shown as an ArtistView. A tap opens the
 * artist.
 */
public class LineupView extends RecyclerView implements BindableRecycleViewAdapter.ItemClickListener {

    /**
     * Null until setCollection; it is the collection the adapter reads, so clicks can map a
     * position to its performance.
     */
    private CursorCollection<Performance> mCollection;

    public LineupView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LineupView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The view keeps the collection; its owner closes it.
     * @param showStage whether each row names its stage (the page of all stages)
     */
    public void setCollection(@NonNull final CursorCollection<Performance> collection, boolean showStage) {
        mCollection = collection;

        final BindableRecycleViewAdapter<ArtistViewData> adapter = new BindableRecycleViewAdapter<>(getContext(),
                showStage ? R.layout.lineup_li_performance_stage : R.layout.lineup_li_performance,
                new AbstractList<ArtistViewData>() {
                    @Override
                    public ArtistViewData get(int index) {
                        // Each get reads the item from the collection when the row binds, so rows
                        // follow the collection's current contents.
                        return new ArtistViewPerformanceData(collection.getItem(index));
                    }

                    @Override
                    public int size() {
                        return collection.size();
                    }
                });
        adapter.setItemClickListener(this);
        setAdapter(adapter);
    }

    @Nullable
    public CursorCollection<Performance> getCollection() {
        return mCollection;
    }

    @Override
    public void onItemClicked(@NonNull Object model, int position) {
        final Performance performance = mCollection.getItem(position);
        // The performance's own name when non-empty, else the linked artist's name, else null; for
        // example an empty performance name with an artist named X reports X.
        final String name = !TextUtils.isEmpty(performance.name) ? performance.name
                : (performance.artist != null && performance.artist.get() != null ? performance.artist.get().name : null);

        // Without a name no analytics event is sent, but the artist page still opens.
        if (name != null) {
            Analytics.getAnalytics().trackPerformanceClick(name, performance.getId(), BriterioAnalytics.PerformanceClickScreenName.LINEUP);
        }

        final CoreApp core = CoreApp.from(getContext());
        // Uses artist_id rather than the performance id, so every performance of one artist opens
        // the same page.
        final Uri uri = core.getUriBuilder()
                .setPath("artists/" + performance.artist_id)
                .setParam("tracking", "lineup")
                .build();
        core.open(getContext(), uri, null);
    }
}
