/*
 * Vertical feed list that builds a fresh FeedListAdapter with stable ids and a swipe-only
 * ItemTouchHelper each time it is attached to a window, except in the layout editor. Only
 * CardViewHolder rows can be swiped. Swipeable cards fade with distance and are removed through
 * the adapter. Other cards follow a quarter of the drag, never reach the swipe threshold and slide
 * back if a swipe still completes. onCardsUpdated and close pass through to the current adapter
 * and do nothing before the first attach.
 */
package com.briterio.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.adapter.FeedListAdapter;
import com.briterio.feed.viewholder.CardViewHolder;

import java.lang.reflect.Field;

public class FeedListView extends RecyclerView {
    /**
     * Adapter and helper both stay null until the first attach and are replaced on each later
     * attach.
     */
    private FeedListAdapter mAdapter;
    private ItemTouchHelper mHelper;

    public FeedListView(@NonNull Context context) {
        super(context);

        init(context);
    }

    public FeedListView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(@NonNull Context context) {
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setVerticalScrollBarEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Skipped in the layout editor, so previews build no adapter or touch helper.
        if (!isInEditMode()) {
            // A view attached again replaces the adapter and the touch helper of the last attach.
            close();
            if (mHelper != null) {
                // Detaches the previous helper so that two helpers never handle the same touches.
                mHelper.attachToRecyclerView(null);
            }
            mAdapter = new FeedListAdapter(getContext());
            mAdapter.setHasStableIds(true);

            // false keeps the existing item views from being removed and recycled during the swap.
            swapAdapter(mAdapter, false);

            // Drag flags 0 disable reordering; only left and right swipes are allowed.
            ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    return false;
                }

                @Override
                public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Rows that are not card holders get no swipe directions, and the casts in the
                    // methods below rely on only card rows being swiped.
                    if(!(viewHolder instanceof CardViewHolder))
                        return 0;

                    return super.getSwipeDirs(recyclerView, viewHolder);
                }


                @Override
                public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                    Card card = ((CardViewHolder) viewHolder).getCard();
                    if(card.isSwipeable())
                    {
                        return super.getSwipeThreshold(viewHolder);
                    }

                    // A threshold fraction of Float.MAX_VALUE cannot be reached by drag distance,
                    // so releasing a non-swipeable card does not count as a swipe.
                    return Float.MAX_VALUE;
                }

                @Override
                public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    Card card = ((CardViewHolder) viewHolder).getCard();

                    if(card.isSwipeable())
                    {
                        // Alpha falls linearly with distance. With a 1000 px wide row, dX of -250
                        // gives 0.75, and a full-width drag gives 0.
                        float alpha = 1.0f - Math.abs(dX) / (viewHolder.itemView.getWidth());
                        viewHolder.itemView.setAlpha(alpha);

                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                    else
                    {
                        // Reset the helper's private velocity tracker right before drawing
                        try
                        {
                            Field field = mHelper.getClass().getDeclaredField("mVelocityTracker");
                            field.setAccessible(true);
                            // Any failure to reach the field is caught and ignored, and drawing
                            // continues as normal.
                            field.set(mHelper, null);
                        }
                        catch (Exception e)
                        {
                        }

                        // Non-swipeable cards only follow a quarter of the drag distance
                        super.onChildDraw(c, recyclerView, viewHolder, dX / 4, dY, actionState, isCurrentlyActive);
                    }
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    Card card = ((CardViewHolder) viewHolder).getCard();

                    if(card.isSwipeable())
                    {
                        // The adapter removes the card at the swiped row's current position.
                        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
                    }
                    else
                    {
                        // Slides the row back to its resting place over 500 ms.
                        viewHolder.itemView.animate().translationX(0).setInterpolator(new AccelerateInterpolator()).setDuration(500);
                    }
                }
            };

            mHelper = new ItemTouchHelper(callback);
            mHelper.attachToRecyclerView(this);
        }
    }

    /**
     * Asks the adapter to reload its cards; before the first attach there is no adapter and the
     * call does nothing.
     */
    public void onCardsUpdated() {
        Log.d("Card", "FeedListView.onCardsUpdated()");

        if (mAdapter != null) {
            mAdapter.reloadData();
        }
    }

    /**
     * Closes the current adapter; onAttachedToWindow also calls this before replacing it.
     */
    public void close() {
        if (mAdapter != null) {
            mAdapter.close();
        }
    }
}
