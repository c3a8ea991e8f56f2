/*
 * Fetches the map settings for the selected festival, edition and child edition, and caches each
 * result as JSON in a preferences file keyed by the name of the selected database. sync writes the
 * entry of the database selected at that moment, and getMapOptions reads the entry of the one
 * selected when it is called, so switching editions shows that edition's stored settings or null.
 * onCreate must run before sync, since it creates the service.
 */
package com.briterio.fullmap.model.provider;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.fullmap.model.entity.MapOptions;
import com.briterio.fullmap.model.rest.MapOptionsService;

import retrofit.RetrofitError;

/**
 * Syncs the settings of the edition's map and keeps them per edition database.
 */
public class MapOptionsProvider extends DataProvider {

    /**
     * One preferences file holds the settings of every edition, one key per database.
     */
    private static final String PREFERENCES = "mapoptions";

    private MapOptionsService mDataService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        mDataService = Api.get(getContext()).create(MapOptionsService.class);
    }

    @NonNull
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void sync() {
        try {
            final MapOptions options = mDataService.getMapOptions(Api.festival(getContext()), Api.edition(getContext()), Api.childEdition(getContext()));
            // Gson writes a null response as the JSON null, which getMapOptions reads back as a
            // null MapOptions.
            getPreferences().edit().putString(DatabaseStorage.getSelectedDatabase(), Api.getGson().toJson(options)).apply();
        } catch (RetrofitError error) {
            ServiceProvider.get(LoggingService.class).log("MapOptionsProvider", "Map options sync failed: " + error.getMessage());
        }
    }

    /**
     * The map settings of the selected edition, or null before they were synced.
     */
    @Nullable
    public MapOptions getMapOptions() {
        final String json = getPreferences().getString(DatabaseStorage.getSelectedDatabase(), null);

        return json != null ? Api.getGson().fromJson(json, MapOptions.class) : null;
    }
}
