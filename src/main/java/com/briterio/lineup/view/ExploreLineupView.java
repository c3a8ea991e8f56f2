/*
 * Shows a list of Artist objects in a two-column grid. setCollection wraps the list in a view that
 * builds an ArtistViewArtistData per position and hands it to a bindable adapter using the
 * lineup_li_artist row layout. The view registers itself as the adapter's click listener, and
 * onItemClicked maps the tapped position back to an artist id, builds an in-app "artists/<id>" URI
 * tagged with tracking=lineup and opens it through CoreApp.
 */
package com.briterio.lineup.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter;

import com.briterio.base.CoreApp;
import com.briterio.lineup.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.view.ArtistViewArtistData;
import com.briterio.performers.view.ArtistViewData;

import java.util.AbstractList;
import java.util.List;

/**
 * All artists of the lineup in a grid of two columns, each an ArtistView. A tap opens the artist.
 */
public class ExploreLineupView extends RecyclerView implements BindableRecycleViewAdapter.ItemClickListener {

    /**
     * Must be the same list the adapter reads, since clicks look up the artist by adapter position
     * in it.
     */
    private List<Artist> mCollection;

    public ExploreLineupView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExploreLineupView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull Context context) {
        setLayoutManager(new GridLayoutManager(context, 2));
    }

    public void setCollection(final List<Artist> collection) {
        mCollection = collection;

        final BindableRecycleViewAdapter<ArtistViewData> adapter = new BindableRecycleViewAdapter<>(getContext(),
                R.layout.lineup_li_artist,
                new AbstractList<ArtistViewData>() {
                    @Override
                    public ArtistViewData get(int index) {
                        return new ArtistViewArtistData(collection.get(index));
                    }

                    @Override
                    public int size() {
                        return collection.size();
                    }
                });
        adapter.setItemClickListener(this);
        setAdapter(adapter);
    }

    public List<Artist> getCollection() {
        return mCollection;
    }

    @Override
    public void onItemClicked(@NonNull Object model, int position) {
        final CoreApp core = CoreApp.from(getContext());
        // The path is built from the artist's id, so the page opened depends only on which artist
        // sits at the tapped position.
        final Uri uri = core.getUriBuilder()
                .setPath("artists/" + mCollection.get(position).id)
                .setParam("tracking", "lineup")
                .build();
        core.open(getContext(), uri, null);
    }
}
