/*
 * Keeps favourite performance ids as a string set in the "favorites" preferences, keyed by the
 * selected database name, so each edition has its own set. setFavorited changes that set under the
 * object's lock and, only when it changed, adds or removes the matching reminder through
 * ReminderDataProvider, tells each DataConnector and sends the local ACTION broadcast that
 * receivers registered with subscribeOnArtists get.
 */
package com.briterio.performers.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.dataconnector.DataConnector;
import com.briterio.dataconnector.DataConnectorManager;
import com.briterio.performers.model.database.entity.Performance;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's favourite performances of the selected edition, by performance id. A favourite gets
 * a reminder; every change is told to the data connectors and broadcast as ACTION.
 */
public class FavoritesDataProvider extends DataProvider {

    public final static String ACTION = "com.briterio.performers.model.provider.FavoritesDataProvider";

    public final static IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private static final String PREFERENCES = "favorites";

    @NonNull
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The favourite performance ids, as text.
     */
    @NonNull
    public synchronized Set<String> getFavorites() {
        // Copied into a new HashSet because the set SharedPreferences returns must not be
        // modified; callers get their own set to change.
        return new HashSet<>(getPreferences().getStringSet(DatabaseStorage.getSelectedDatabase(), new HashSet<String>()));
    }

    public boolean isFavorited(int performanceId) {
        return getFavorites().contains(String.valueOf(performanceId));
    }

    public void setFavorited(int performanceId, boolean favorited) {
        synchronized (this) {
            final Set<String> favorites = getFavorites();
            // add and remove report whether the set changed; favouriting an id already present
            // returns false and ends the call with no reminder, connector update or broadcast.
            final boolean changed = favorited ? favorites.add(String.valueOf(performanceId)) : favorites.remove(String.valueOf(performanceId));

            if (!changed) {
                return;
            }

            // apply writes in the background; the set goes back under the same selected-database
            // key it was read from.
            getPreferences().edit().putStringSet(DatabaseStorage.getSelectedDatabase(), favorites).apply();
        }

        // Runs outside the lock, so reminders, connectors and the broadcast are handled without
        // holding it, and two quick calls may reach them in either order.
        final ReminderDataProvider reminders = DataProviders.from(getContext()).get(ReminderDataProvider.class);
        if (favorited) {
            // When no performance with this id is in the database the favourite is still stored,
            // but no reminder is set.
            final Performance performance = DatabaseStorage.get(getContext()).getRepository(Performance.class).findById(String.valueOf(performanceId));
            if (performance != null) {
                reminders.addReminder(performance);
            }
        } else {
            reminders.removeReminder(performanceId);
        }

        for (DataConnector dataConnector : DataConnectorManager.instance.getDataConnectors()) {
            dataConnector.setFavorited(String.valueOf(performanceId), favorited);
        }

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION));
    }

    public void subscribeOnArtists(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribeFromArtists(@NonNull BroadcastReceiver receiver) {
        // Removes the receiver from every filter it was registered with.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
}
