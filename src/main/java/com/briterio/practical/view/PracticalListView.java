/*
 * Vertical RecyclerView that lists Practical entries from a cursor-backed collection.
 * setCollection wraps the collection in a bindable adapter that uses the practical_li_item layout,
 * and it makes this view the click listener. A click builds a practical URI from the tapped
 * entry's id and opens it through CoreApp.
 */
package com.briterio.practical.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter;
import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.CoreApp;
import com.briterio.practical.R;
import com.briterio.practical.model.entity.Practical;

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

/**
 * A listview showing a collection of practical items.
 */
public class PracticalListView extends RecyclerView implements BindableRecycleViewAdapter.ItemClickListener {

    private CursorCollection<Practical> mCollection;
    private BindableRecycleViewAdapter<Practical> mAdapter;
    private LinearLayoutManager mLayoutManager;

    public PracticalListView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PracticalListView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs){
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(mLayoutManager);
        setItemAnimator(new SlideInDownAnimator());
    }

    /**
     * Must be called before any click, because onItemClicked reads the entry from mCollection; the
     * view keeps the collection but does not close it.
     */
    public void setCollection(@NonNull CursorCollection<Practical> collection){
        mCollection = collection;
        mAdapter = new BindableRecycleViewAdapter<>(getContext(), R.layout.practical_li_item, mCollection);
        mAdapter.setItemClickListener(this);
        setAdapter(mAdapter);
    }

    @Nullable
    public CursorCollection<Practical> getCollection(){
        return mCollection;
    }

    @Override
    public void onItemClicked(@NonNull Object model, int position) {
        CoreApp core = CoreApp.from(getContext());
        // The entry is fetched again by position instead of casting model; an entry with id 12
        // gives the path "practical/12" on the app's URI builder.
        Uri uri = core.getUriBuilder().setPath("practical/" + mCollection.getItem(position).id).build();
        core.open(getContext(), uri, null);
    }
}
