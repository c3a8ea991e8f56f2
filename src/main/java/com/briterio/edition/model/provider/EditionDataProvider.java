package com.briterio.edition.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.rest.EditionService;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Syncs the edition with its child editions and keeps it outside the edition databases, because
 * it is read before one is selected. Broadcasts ACTION after each sync that stored an edition.
 */
public class EditionDataProvider extends DataProvider {

    public final static String ACTION = "com.briterio.edition.model.provider.EditionDataProvider";

    public final static IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private static final String PREFERENCES = "edition";
    private static final String KEY_EDITION = "edition";
    private static final String KEY_SELECTED = "selected_edition";

    private EditionService mService;

    @Nullable
    private Edition mEdition;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        mService = Api.get(getContext()).create(EditionService.class);

        final String json = getPreferences().getString(KEY_EDITION, null);
        if (json != null) {
            mEdition = Api.getGson().fromJson(json, Edition.class);
        }
    }

    @NonNull
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Fetches the edition and stores it. A selected child edition that the edition no longer has
     * is unselected. On failure the stored edition stays.
     */
    public void sync() {
        final Edition edition;
        try {
            edition = mService.getEdition(Api.festival(getContext()), Api.edition(getContext()));
        } catch (RetrofitError error) {
            ServiceProvider.get(LoggingService.class).log("EditionDataProvider", "Edition sync failed: " + error.getMessage());
            return;
        }

        if (edition == null) {
            return;
        }

        synchronized (this) {
            mEdition = edition;
            final SharedPreferences.Editor editor = getPreferences().edit().putString(KEY_EDITION, Api.getGson().toJson(edition));
            if (findChild(edition, getPreferences().getString(KEY_SELECTED, null)) == null) {
                editor.remove(KEY_SELECTED);
            }
            editor.apply();
        }

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION));
    }

    /**
     * True when one of the edition's child editions was selected.
     */
    public boolean hasSelectedEdition() {
        return !TextUtils.isEmpty(getPreferences().getString(KEY_SELECTED, null));
    }

    /**
     * The selected child edition, or else the edition itself; null before the first sync.
     */
    @Nullable
    public synchronized Edition getEdition() {
        final Edition child = findChild(mEdition, getPreferences().getString(KEY_SELECTED, null));

        return child != null ? child : mEdition;
    }

    /**
     * The edition that holds the child editions.
     */
    @Nullable
    public synchronized Edition getParentEdition() {
        return mEdition;
    }

    /**
     * The day with the given id in the current edition, or else in its parent.
     */
    @Nullable
    public EditionDate findEditionDate(@Nullable String editionDayId) {
        if (TextUtils.isEmpty(editionDayId)) {
            return null;
        }

        EditionDate date = findDate(getEdition(), editionDayId);

        return date != null ? date : findDate(getParentEdition(), editionDayId);
    }

    public void subscribe(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Nullable
    private static EditionDate findDate(@Nullable Edition edition, @NonNull String editionDayId) {
        if (edition == null || edition.dates == null) {
            return null;
        }

        for (EditionDate date : edition.dates) {
            if (editionDayId.equals(String.valueOf(date.id))) {
                return date;
            }
        }

        return null;
    }

    @Nullable
    private static Edition findChild(@Nullable Edition edition, @Nullable String routeIdentifier) {
        if (edition == null || routeIdentifier == null) {
            return null;
        }

        final List<Edition> children = edition.children;
        if (children != null) {
            for (Edition child : children) {
                if (routeIdentifier.equals(child.route_identifier)) {
                    return child;
                }
            }
        }

        return null;
    }
}
