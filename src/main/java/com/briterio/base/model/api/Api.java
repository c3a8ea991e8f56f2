/*
 * Builds and caches the app's shared HTTP stack and reads or updates per-key modification dates
 * stored through ApiMetadataDataProvider. Each of the three static instances is created on first
 * request and then reused: the OkHttp client with the app's interceptors and a disk cache, a Gson
 * with LatLng and ISO8601Date readers, and a Retrofit RestAdapter combining both. Because of this
 * caching, only the Context passed on the first call shapes the client, the endpoint and the
 * header values. The two-argument modified reads a key's stored date. The three-argument form
 * replaces it only with a newer, parseable date. It also resolves the route identifiers for the
 * edition, the festival and an optionally selected child edition.
 */
package com.briterio.base.model.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.provider.ApiMetadataDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jakewharton.retrofit.Ok3Client;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Calendar;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class Api {

    /** Gson instance */
    private static Gson sGson;

    /** OkHttpClient instance */
    private static OkHttpClient sOkHttpClient;

    /** RestAdapter instance */
    private static RestAdapter sRestAdapter;

    // PUBLIC API
    // ----------------------------------------------------------------------------------------------------

    /**
     * Get instance of OkHttpClient
     * @param context Context
     * @return OkHttpClient instance
     */
    @NonNull
    public static OkHttpClient getOkHttpClient(@NonNull final Context context) {
        // Built once. Later calls return the same client whatever Context they pass.
        if (sOkHttpClient == null) {
            final OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
            // The app adds its own interceptors first; the cache is then set on the builder it
            // hands back.
            final OkHttpClient.Builder interceptedBuilder = CoreApp.from(context).addInterceptors(okhttpClientBuilder);
            final File cacheDir = new File(context.getCacheDir(), "okHttp");
            // The cast to long happens before the multiplication, giving a 64 MiB limit
            // (67,108,864 bytes) for the okHttp folder under the app cache directory.
            final Cache cache = new Cache(cacheDir, (long) 64 * 1024 * 1024);
            interceptedBuilder.cache(cache);
            sOkHttpClient = interceptedBuilder.build();
        }

        return sOkHttpClient;
    }

    @NonNull
    public static Gson getGson() {

        if (sGson == null) {
            final GsonBuilder gsonBuilder = new GsonBuilder();
            // Accepts a coordinate object in either of two shapes. For
            // {"latitude":52.1,"longitude":4.3} the lat/lng check fails, the second branch
            // matches, and it yields LatLng(52.1, 4.3).
            gsonBuilder.registerTypeAdapter(LatLng.class, new JsonDeserializer<LatLng>() {


                public static final String LAT       = "lat";
                public static final String LNG       = "lng";

                public static final String LATITUDE  = "latitude";
                public static final String LONGITUDE = "longitude";

                public LatLng deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {

                    // Fails with an exception when the element is not a JSON object, for example a
                    // bare number or an array.
                    final JsonObject obj = json.getAsJsonObject();

                    // When both key pairs are present, the short lat/lng pair wins.
                    if (obj.has(LAT) && obj.has(LNG)) {
                        return new LatLng(obj.get(LAT).getAsDouble(), obj.get(LNG).getAsDouble());
                    } else if (obj.has(LATITUDE) && obj.has(LONGITUDE)) {
                        return new LatLng(obj.get(LATITUDE).getAsDouble(), obj.get(LONGITUDE).getAsDouble());
                    } else {
                        // An object with neither complete pair yields a null LatLng rather than an
                        // error.
                        return null;
                    }
                }
            });

            gsonBuilder.registerTypeAdapter(ISO8601Date.class, new JsonDeserializer<ISO8601Date>() {

                @Override
                public ISO8601Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
                    // The JSON value must be a primitive; its string form is handed to ISO8601Date
                    // unchanged.
                    return new ISO8601Date(json.getAsString());
                }
            });

            sGson = gsonBuilder.create();
        }

        return sGson;
    }

    /**
     * Get instance of RestAdapter
     * @param context Context
     * @return RestAdapter instance
     */
    @NonNull
    public static RestAdapter get(@NonNull final Context context) {
        if (sRestAdapter == null) {
            final RestAdapter.Builder builder = createRestAdapterBuilder(context);
            // Cached like the client, so the endpoint and header values come from the Context of
            // the first call.
            sRestAdapter = builder.build();
        }
        return sRestAdapter;
    }

    /**
     * Returns a fresh builder on every call, so callers can change it before building. The OkHttp
     * client and Gson inside it are still the shared cached instances.
     */
    @NonNull
    public static RestAdapter.Builder createRestAdapterBuilder(@NonNull Context context) {
        final OkHttpClient okHttpClient = getOkHttpClient(context);
        final RestAdapter.Builder builder = new RestAdapter.Builder().setClient(new Ok3Client(okHttpClient)).setEndpoint(CoreApp.from(context).getApiUrl()).setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                // Runs on every request, so all calls carry the protection header and declare JSON
                // for both directions.
                request.addHeader("x-protect", context.getString(R.string.x_Protect));
                request.addHeader("Accept", "application/json");
                request.addHeader("Content-Type", "application/json");
            }
        });

        // FULL logs request and response headers and bodies, which is why the log callback below
        // rewrites the protection header line.
        builder.setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        // keep the protection header value out of the logs
                        if (s != null && s.regionMatches(true, 0, "x-protect:", 0, 10)) {
                            // "x-protect:" is exactly ten characters and the match ignores case,
                            // so a line such as "X-Protect: abc" is logged as "x-protect: ***".
                            s = "x-protect: ***";
                        }
                        ServiceProvider.get(LoggingService.class).log("RF", s);
                    }
                });


        builder.setConverter(new GsonConverter(getGson()));
        return builder;
    }

    /**
     * Get edition route identifier
     * @param context Context
     * @return Edition route identifier
     */
    public static @NonNull String edition(@NonNull final Context context) {
        return context.getString(R.string.editionRouteIdentifier);
    }

    /**
     * Get festival route identifier
     * @param context Context
     * @return Festival route identifier
     */
    public static @NonNull String festival(@NonNull final Context context) {
        return context.getString(R.string.festivalRouteIdentifier);
    }

    /**
     * Returns null in three cases: the select-edition module is missing, no edition is selected,
     * or the provider has no edition object. Otherwise it returns that edition's route identifier.
     */
    @Nullable
    public static String childEdition(@NonNull final Context context) {
        if(!CoreApp.from(context).hasModule("com.briterio.selectedition")) {
            return null;
        }
        final EditionDataProvider editionDataProvider = DataProviders.from(context).get(EditionDataProvider.class);
        if (!editionDataProvider.hasSelectedEdition()) {
            return null;
        }

        final Edition edition = editionDataProvider.getEdition();

        if (edition == null) {
            return null;
        }

        return edition.route_identifier;
    }

    /**
     * Stores the modification date of the provided key when it is newer than the stored one
     */
    public static void modified(@NonNull final Context context, @NonNull final String key, @NonNull final String value) {

        final String old_value = modified(context, key);

        // Handles the cases where nothing can be compared. An empty new value never overwrites,
        // and a non-empty new value is stored as is when nothing was stored yet, without checking
        // that it parses.
        if (TextUtils.isEmpty(old_value) || TextUtils.isEmpty(value)) {

            if (!TextUtils.isEmpty(value)) {
                DataProviders.from(context).get(ApiMetadataDataProvider.class).setModificationDate(key, value);
            }
            return;
        }

        // Dates are compared after parsing, not as strings. An equal or older date, or one that
        // fails to parse, leaves the stored value unchanged; a stored one that fails to parse is
        // replaced by a new one that parses.
        try {
            final Calendar old_value_date = ISO8601Date.ISO8601.toCalendar(old_value);
            final Calendar new_value_date = ISO8601Date.ISO8601.toCalendar(value);

            // The comparison is strict, so a date equal to the stored one causes no write.
            if (new_value_date.after(old_value_date)) {
                DataProviders.from(context).get(ApiMetadataDataProvider.class).setModificationDate(key, value);
            }
        } catch (final Exception e) {
            try {
                // Reaching this point means one of the two dates failed to parse. Parsing only the
                // new one tells the cases apart: if it parses, the stored value was the bad one
                // and is replaced; if not, this throws again and nothing is written.
                ISO8601Date.ISO8601.toCalendar(value);
                DataProviders.from(context).get(ApiMetadataDataProvider.class).setModificationDate(key, value);
            } catch (final Exception ignored) {
            }
        }
    }

    /**
     * Gets modification date of the provided key
     */
    @Nullable
    public static String modified(@NonNull final Context context, @NonNull final String key) {
        // Returns whatever the metadata provider holds for the key, which may be null or empty
        // when the key was never stored.
        return DataProviders.from(context).get(ApiMetadataDataProvider.class).getModificationDate(key);
    }


}
