/*
 * Shows the feed's cards in a RecyclerView, reading them as a cursor from CardDataProvider and
 * putting in a new cursor on each reload or dismissal. getItemViewType maps each card type to one
 * of five view kinds, and the attach and detach hooks start and stop each holder while logging
 * every card that comes on screen. mCards is owned by the adapter, so close must be called when
 * the adapter is dropped to release the last cursor.
 */
package com.briterio.feed.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.feed.viewholder.CardViewHolder;
import com.briterio.feed.viewholder.CountdownCardViewHolder;
import com.briterio.feed.viewholder.FavReminderCardViewHolder;
import com.briterio.feed.viewholder.GoodbyeCardViewHolder;
import com.briterio.feed.viewholder.InfoCardViewHolder;
import com.briterio.feed.viewholder.InstagramCardViewHolder;

/**
 * The cards the CardDataProvider lists for the feed, one view holder per card type. Holders run
 * (start) only while attached to the window. A dismissed card is stored as such, so it stays
 * gone after every reload.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids for onCreateViewHolder; they only need to be distinct, and VIEW_INFO is the
     * fallback for any card type not matched.
     */
    private static final int VIEW_INFO = 0;
    private static final int VIEW_COUNTDOWN = 1;
    private static final int VIEW_FAVREMINDER = 2;
    private static final int VIEW_GOODBYE = 3;
    private static final int VIEW_INSTAGRAM = 4;

    @NonNull
    private final Context mContext;
    /**
     * Null only until the constructor's first reloadData; it is replaced rather than edited, so
     * each swap must close the cursor it replaces.
     */
    @Nullable
    private CursorCollection<Card> mCards;

    public FeedListAdapter(@NonNull Context context) {
        mContext = context;

        // Loads the cards right away so getItemCount is right before the RecyclerView first asks.
        reloadData();
    }

    @NonNull
    private CardDataProvider getProvider() {
        return DataProviders.from(mContext).get(CardDataProvider.class);
    }

    /**
     * Reads the cards again; the previous cursor is closed once the new one is in place.
     */
    public void reloadData() {
        CursorCollection<Card> previous = mCards;
        mCards = getProvider().getCards();
        notifyDataSetChanged();

        if (previous != null) {
            previous.close();
        }
    }

    /**
     * Call when the feed goes away; otherwise the cursor last put in place by reloadData or
     * onItemDismiss stays open.
     */
    public void close() {
        if (mCards != null) {
            mCards.close();
        }
    }

    @NonNull
    public Card getItem(int position) {
        // Relies on the cursor set by the constructor; position must be below getItemCount.
        return mCards.get(position);
    }

    @Override
    public int getItemCount() {
        return mCards != null ? mCards.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the hash of the card's id, not its position, so a row keeps its id
        // across reloads.
        return getItem(position).getId().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        Card card = getItem(position);

        if (card.card_type == Card.TYPE_COUNTDOWN) {
            return VIEW_COUNTDOWN;
        } else if (card.card_type == Card.TYPE_FAVORITES_REMINDER) {
            return VIEW_FAVREMINDER;
        } else if (card.card_type == Card.TYPE_GOODBYE) {
            return VIEW_GOODBYE;
        } else if (card.card_type == Card.TYPE_INSTAGRAM) {
            return VIEW_INSTAGRAM;
        }
        // Info, artist update (4), warning (5) and any other type show as an info card.
        return VIEW_INFO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type from getItemViewType has its holder, and unknown types fall back to the
        // info holder just as getItemViewType does.
        switch (viewType) {
            case VIEW_COUNTDOWN:
                return CountdownCardViewHolder.from(parent);
            case VIEW_FAVREMINDER:
                return FavReminderCardViewHolder.from(parent);
            case VIEW_GOODBYE:
                return GoodbyeCardViewHolder.from(parent);
            case VIEW_INSTAGRAM:
                return InstagramCardViewHolder.from(parent);
            default:
                return InfoCardViewHolder.from(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CardViewHolder) holder).bind(getItem(position));
    }

    /**
     * A card counts as seen when its view comes on screen.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Every holder made by onCreateViewHolder is a CardViewHolder, so the cast holds.
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        cardViewHolder.start();

        Card card = cardViewHolder.getCard();
        if (card != null) {
            // Missing server ids and titles reach analytics as empty strings.
            Analytics.getAnalytics().trackCardVisible(card.serverId != null ? card.serverId : "", card.title != null ? card.title : "", card.getServerCardType());
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((CardViewHolder) holder).stop();

        // Stops the holder before the base detach handling, the reverse of the attach order.
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Stores the card at this position as dismissed, tracks the swipe and removes its row.
     */
    public void onItemDismiss(int position) {
        // The card is read before the cursor swap, while position still indexes the old list.
        Card card = getItem(position);

        // The new cursor must be read after the dismissal is stored, because notifyItemRemoved
        // assumes it lacks exactly this card; with 5 cards, dismissing position 2 leaves 4, and
        // old rows 3 and 4 move to 2 and 3.
        getProvider().dismissCard(card);
        Analytics.getAnalytics().trackCardSwiped(card.serverId != null ? card.serverId : "", card.title != null ? card.title : "", card.getServerCardType());

        CursorCollection<Card> previous = mCards;
        mCards = getProvider().getCards();
        notifyItemRemoved(position);

        // The old cursor is closed only once the new one is in place.
        if (previous != null) {
            previous.close();
        }
    }
}
