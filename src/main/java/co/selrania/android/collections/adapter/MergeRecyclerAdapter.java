/*
 * Shows single views and the rows of other adapters as one list, in the order they were added. A
 * list position is mapped to a part and a local position by summing the sizes of the parts before
 * it. View types are indexes into a table that pairs a part with its adapter's own type, so two
 * adapters using the same type number still get separate types. Any change in a child adapter
 * refreshes the whole merged list.
 */
package co.selrania.android.collections.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows single views and the rows of other adapters one after another, in the order they were
 * added. Changes in an added adapter show here too.
 */
public class MergeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A part of the list: a single view (adapter null) or all rows of an adapter.
     */
    private static class Part {
        final View mView;
        final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

        Part(View view, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            mView = view;
            mAdapter = adapter;
        }

        int size() {
            // A single view always counts as one row; an adapter part counts its current rows,
            // which may be zero.
            return mAdapter == null ? 1 : mAdapter.getItemCount();
        }
    }

    private static class SingleViewHolder extends RecyclerView.ViewHolder {
        SingleViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Parts are only appended, never removed or reordered, so the part indexes stored in
     * mViewTypes stay valid.
     */
    private final List<Part> mParts = new ArrayList<>();
    /**
     * Our view types: for each, the part and its adapter's own view type.
     */
    private final List<int[]> mViewTypes = new ArrayList<>();

    /**
     * Child positions are not shifted by the part's start here; every child event refreshes the
     * whole merged list instead.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public void addView(@NonNull View view) {
        mParts.add(new Part(view, null));
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addAdapter(@NonNull RecyclerView.Adapter<?> adapter) {
        adapter.registerAdapterDataObserver(mObserver);
        // The cast holds in use because each holder is made and bound by the same part's adapter,
        // which the view type records.
        mParts.add(new Part(null, (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, a view, an adapter with 3 rows and another view give 5.
        int count = 0;
        for (Part part : mParts) {
            count += part.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int partIndex = partIndexOf(position);
        Part part = mParts.get(partIndex);
        // Single views always use own type 0, which is only paired with that part's index.
        int ownType = part.mAdapter == null ? 0 : part.mAdapter.getItemViewType(position - startOf(partIndex));
        // Types are numbered in the order they are first seen and are never dropped; the first
        // call returns 0.
        for (int type = 0; type < mViewTypes.size(); type++) {
            int[] entry = mViewTypes.get(type);
            if (entry[0] == partIndex && entry[1] == ownType) {
                return type;
            }
        }
        mViewTypes.add(new int[]{partIndex, ownType});
        return mViewTypes.size() - 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType was handed out by getItemViewType, so its entry exists.
        int[] entry = mViewTypes.get(viewType);
        Part part = mParts.get(entry[0]);
        if (part.mAdapter == null) {
            return new SingleViewHolder(part.mView);
        }
        // The child makes the holder with its own view type.
        return part.mAdapter.onCreateViewHolder(parent, entry[1]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int partIndex = partIndexOf(position);
        Part part = mParts.get(partIndex);
        // A single view has nothing to bind; it shows as it was added.
        if (part.mAdapter != null) {
            part.mAdapter.onBindViewHolder(holder, position - startOf(partIndex));
        }
    }

    private int partIndexOf(int position) {
        int start = 0;
        for (int i = 0; i < mParts.size(); i++) {
            start += mParts.get(i).size();
            // For sizes 1, 3, 1 the running ends are 1, 4, 5, so position 4 is in part 2 and
            // position 1 in part 1; an empty adapter part never matches.
            if (position < start) {
                return i;
            }
        }
        // Reached for any position at or past the total count.
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    private int startOf(int partIndex) {
        int start = 0;
        for (int i = 0; i < partIndex; i++) {
            start += mParts.get(i).size();
        }
        // For sizes 1, 3, 1, startOf(2) is 4, so position 4 is row 0 of part 2.
        return start;
    }
}
