package co.selrania.android.collections.bindable.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.bindable.view.IBindableView;
import co.selrania.android.collections.collections.observable.ArrayListObservable;

import java.util.List;

/**
 * Shows a list with one row layout, whose root view is an {@link IBindableView} of the items.
 * An {@link ArrayListObservable} is followed: the rows change with it.
 */
public class BindableRecycleViewAdapter<T> extends RecyclerView.Adapter<BindableRecycleViewAdapter.ViewHolder> {

    public interface ItemClickListener {
        /**
         * @param item     the row view that was clicked
         * @param position its position in the collection
         */
        void onItemClicked(Object item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private final Context mContext;
    @LayoutRes
    private final int mLayout;
    private final List<T> mCollection;
    @Nullable
    private ItemClickListener mItemClickListener;

    public BindableRecycleViewAdapter(@NonNull Context context, @LayoutRes int layout, @NonNull List<T> collection) {
        mContext = context;
        mLayout = layout;
        mCollection = collection;
        if (collection instanceof ArrayListObservable) {
            ((ArrayListObservable<T>) collection).addObserver(changed -> notifyDataSetChanged());
        }
    }

    public void setItemClickListener(@Nullable ItemClickListener listener) {
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayout, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ((IBindableView<T>) holder.itemView).bind(mCollection.get(position));
        // Set after bind, so it wins over a listener the row sets itself, only when there is one.
        if (mItemClickListener != null) {
            final ItemClickListener listener = mItemClickListener;
            holder.itemView.setOnClickListener(view -> listener.onItemClicked(view, position));
        }
    }

    @Override
    public int getItemCount() {
        return mCollection.size();
    }
}
