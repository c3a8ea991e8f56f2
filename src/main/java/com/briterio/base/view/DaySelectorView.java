/*
 * Keeps one entry per date of the current edition in a list that the adapter reads directly, so a
 * refresh is just refilling that list and notifying the adapter. The list is filled once on
 * construction and again on each edition broadcast, which arrives only between attach and detach
 * from the window. In the drop-down, only the row at the spinner's current position is drawn as
 * selected.
 */
package com.briterio.base.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.provider.EditionDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Day picker of the title bar: a spinner over the days of the current edition. The bar shows the
 * selected day, the drop-down all days. It fills itself and follows edition updates.
 */
public class DaySelectorView extends AppCompatSpinner {

    /**
     * Shared with DaysAdapter and returned by getEntries; it is cleared and refilled in place,
     * never replaced, so the adapter always reads the current entries.
     */
    @NonNull
    private final List<EditionDateEntry> mEntries = new ArrayList<>();
    @NonNull
    private final DaysAdapter mAdapter = new DaysAdapter();

    /**
     * Rebuilds the entries when EditionDataProvider broadcasts; registered in onAttachedToWindow
     * and removed in onDetachedFromWindow.
     */
    private final BroadcastReceiver mEditionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadEntries();
        }
    };

    public DaySelectorView(@NonNull Context context) {
        super(context);
        init();
    }

    public DaySelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Entries are loaded before the adapter is set, so the spinner's first binding already sees
     * the filled list.
     */
    private void init() {
        loadEntries();
        setAdapter(mAdapter);
    }

    /**
     * The live list, not a copy: its contents change on every reload.
     */
    @NonNull
    public List<EditionDateEntry> getEntries() {
        return mEntries;
    }

    /**
     * Rebuilds the entries in the order of the edition's dates; with no edition or no dates the
     * list ends up empty, and the adapter is notified in every case.
     */
    private void loadEntries() {
        Edition edition = DataProviders.from(getContext()).get(EditionDataProvider.class).getEdition();

        mEntries.clear();
        if (edition != null && edition.dates != null) {
            for (EditionDate date : edition.dates) {
                mEntries.add(new EditionDateEntry(date));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unsubscribe in onDetachedFromWindow, so edition updates reach the view
        // only while it is in a window.
        DataProviders.from(getContext()).get(EditionDataProvider.class).subscribe(mEditionReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        DataProviders.from(getContext()).get(EditionDataProvider.class).unsubscribe(mEditionReceiver);
        super.onDetachedFromWindow();
    }

    private class DaysAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public EditionDateEntry getItem(int position) {
            return mEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the id of the edition date the entry wraps.
            return mEntries.get(position).getDate().id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The bar always shows the selected day.
            return bindView(position, convertView, parent, true);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // With day 2 selected, for example, row 2 binds as selected and rows 0, 1 and 3 bind
            // unselected.
            return bindView(position, convertView, parent, position == getSelectedItemPosition());
        }

        private View bindView(int position, View convertView, ViewGroup parent, boolean selected) {
            // Reuses the recycled view when it is a DaySelectorItemLayout, otherwise inflates
            // base_li_dayselector; the selected state is set before the entry is bound.
            DaySelectorItemLayout view = convertView instanceof DaySelectorItemLayout
                    ? (DaySelectorItemLayout) convertView
                    : (DaySelectorItemLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.base_li_dayselector, parent, false);

            view.setSelected(selected);
            view.bind(getItem(position));
            return view;
        }
    }
}
