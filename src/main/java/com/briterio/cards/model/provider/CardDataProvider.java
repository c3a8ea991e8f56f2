/*
 * Syncing runs a PagedCall over the card endpoint, 100 cards per page. Published cards are added
 * or updated, and deleted or unpublished ones are removed; once paging completes, ACTION is
 * broadcast so subscribers reload. getCards builds its SQL selection from two sources: the
 * dismissed ids kept in SharedPreferences under the selected database's name, so each edition has
 * its own set, and the favourites in FavoritesDataProvider. The repository is fetched on each
 * call, so all work targets the currently selected edition database.
 */
package com.briterio.cards.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.cards.model.rest.CardService;
import com.briterio.core.CardsConfig;
import com.briterio.performers.model.provider.FavoritesDataProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages the feed's cards from the API into the edition database and gives the feed the cards to
 * show: those the user did not swipe away, and the favourites reminder only while the user has
 * no favourites. Broadcasts ACTION when the cards change.
 */
public class CardDataProvider extends DBDataProvider {

    public final static String ACTION = "com.briterio.cards.model.provider.CardDataProvider";

    public final static IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private static final String PREFERENCES = "cards_dismissed";

    /**
     * Set in onCreate and null before it, so onCreate must run before sync.
     */
    private CardService mDataService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        mDataService = Api.get(getContext()).create(CardService.class);
    }

    @NonNull
    private CardRepository getCardRepository() {
        // The cast holds because Card declares CardRepository as its repository class.
        return (CardRepository) getRepository(Card.class);
    }

    /**
     * This build's CardsConfig sets nothing the cards read.
     */
    public void loadConfig(@Nullable CardsConfig config) {
    }

    /**
     * Syncs the cards. With force, every page is read, not only the changes since the last sync.
     */
    public void sync(final boolean force) {
        // The identifiers are read once, before paging starts, so every page of one sync asks for
        // the same edition.
        final String festivalIdentifier = Api.festival(getContext());
        final String editionIdentifier = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        (new PagedCall<Card>() {
            @Override
            protected ApiResult<Card> onCall(int page) {
                // The first page is requested with no page parameter; later pages pass their
                // number.
                return mDataService.getCards(festivalIdentifier, editionIdentifier, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(@NonNull Card obj, @Nullable Calendar lastModifiedDate) {
                // A card is kept only when it has no deletion date and is published; otherwise its
                // row is removed by id, and its deletion date is announced instead of its
                // modification date.
                if (obj.deleted_at == null && obj.published) {
                    announceModificationDate(obj.modified_at);
                    // Keeps the API's id for analytics; here the two fields hold the same value.
                    obj.serverId = obj.id;
                    getCardRepository().addOrUpdate(obj);
                } else {
                    announceModificationDate(obj.deleted_at);
                    getCardRepository().deleteById(obj.getId());
                }

                // With force this always returns false; otherwise it returns the comparison of the
                // card's date with the last modification date, taking deleted_at when it is
                // non-empty and modified_at otherwise.
                return !force && isDateBeforeModifiedDate(TextUtils.isEmpty(obj.deleted_at) ? obj.modified_at : obj.deleted_at, lastModifiedDate);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();
                // The broadcast comes after the base completion handling, once per sync rather
                // than once per card.
                rebuildLocalCards();
            }
        }).start(getContext(), Card.class, "cards");
    }

    @Nullable
    public Card findCard(@NonNull String id) {
        return getCardRepository().findById(id);
    }

    /**
     * The cards the feed shows, by priority. The caller closes the collection.
     */
    @NonNull
    public CursorCollection<Card> getCards() {
        final List<String> args = new ArrayList<>();
        // The selection starts as the always-true "1" so each filter can be appended with AND; for
        // example, two dismissed ids plus some favourites give 1 AND "id" NOT IN (?,?) AND
        // "card_type" != ? with args [a, b, 3].
        final StringBuilder selection = new StringBuilder("1");

        final Set<String> dismissed = getDismissedIds();
        if (!dismissed.isEmpty()) {
            selection.append(" AND \"id\" NOT IN (");
            for (String id : dismissed) {
                selection.append(args.isEmpty() ? "?" : ",?");
                args.add(id);
            }
            selection.append(")");
        }

        // The favourites reminder is left out as soon as at least one favourite exists.
        if (!DataProviders.from(getContext()).get(FavoritesDataProvider.class).getFavorites().isEmpty()) {
            selection.append(" AND \"card_type\" != ?");
            args.add(String.valueOf(Card.TYPE_FAVORITES_REMINDER));
        }

        // Ordered by priority, with id breaking ties so that cards of equal priority keep a fixed
        // order.
        return new CursorCollection<>(getCardRepository(), getCardRepository().cursorQuery(selection.toString(), args.toArray(new String[0]), "\"priority\" ASC, \"id\" ASC"));
    }

    /**
     * Keeps a swiped card out of the feed for good, also after later syncs.
     */
    public void dismissCard(@NonNull Card card) {
        final Set<String> dismissed = getDismissedIds();
        dismissed.add(card.getId());
        // apply writes to disk in the background, but the preferences in memory already hold the
        // new set, so the next getCards excludes the card.
        getPreferences().edit().putStringSet(DatabaseStorage.getSelectedDatabase(), dismissed).apply();
    }

    /**
     * Tells the feed to read its cards again, e.g. after the favourites changed.
     */
    public void rebuildLocalCards() {
        // A local broadcast: only receivers in this process that registered through subscribe get
        // it.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION));
    }

    public void subscribe(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public void deleteAll() {
        // Removes every card row of the selected edition; the dismissed ids in preferences are
        // kept.
        getCardRepository().deleteAll();
    }

    @NonNull
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @NonNull
    private Set<String> getDismissedIds() {
        // A copy, because the set SharedPreferences returns must not be modified; a missing key
        // gives an empty set.
        return new HashSet<>(getPreferences().getStringSet(DatabaseStorage.getSelectedDatabase(), new HashSet<String>()));
    }
}
