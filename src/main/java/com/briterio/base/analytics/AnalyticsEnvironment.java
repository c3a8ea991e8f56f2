/*
 * Holds the current analytics context values (connection type, device type, edition and event
 * route identifiers, festival code and language) and forwards each one to the trackers as a
 * tracker variable. The constructor builds a fresh tracker map holding the Firebase tracker under
 * "firebase_1", with a logger that prints only in debug builds. Each setter first stores the value
 * locally, so the matching getter returns it. It then pushes the value by key to "firebase_1" and,
 * for every value except the festival code, also to "briterio_1". Getters return null until their
 * setter has run.
 */
package com.briterio.base.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.analytics.AnalyticsLogger;
import co.selrania.android.analytics.CoreAnalyticsEnvironment;
import co.selrania.android.analytics.Tracker;
import co.selrania.android.analytics.firebase.AnalyticsFirebase;

import java.util.HashMap;

public class AnalyticsEnvironment extends CoreAnalyticsEnvironment {

    /**
     * Fixed set of connection types; each carries the exact string sent to the trackers, so the 3G
     * and 4G constants can keep a leading digit in their value even though Java identifiers cannot
     * start with one.
     */
    public enum ConnectionStatus {
        NONE("NONE"),
        GPRS("GPRS"),
        EDGE("EDGE"),
        _3G("3G"),
        _4G("4G"),
        WIFI("WIFI");

        private final String value;

        ConnectionStatus(String value) {
            this.value = value;
        }

        @NonNull
        public String getValue() {
            return value;
        }
    }

    private String edition_route_identifier;
    private String event_route_identifier;
    private ConnectionStatus connection_status;
    private String device_type;
    private String festival_code;
    private String language;

    public AnalyticsEnvironment(@NonNull final Context context, final boolean debug) {
        super(context, "YOUR_ANALYTICS_ACCOUNT_ID");

        //setup
        final AnalyticsLogger logger = new AnalyticsLogger();
        // Tracker logging follows the debug flag, so release builds stay silent.
        logger.setEnabled(debug);

        // Assigns a new, empty map, so only the trackers put into it below are held in this map.
        mTrackers = new HashMap<>();

        //FIREBASE TRACKER
        final Tracker firebase = new AnalyticsFirebase(context, debug);
        // Asks the Firebase tracker to record screen views by itself rather than only through
        // explicit calls.
        firebase.setConfigProperty("account_track_screens_automatically", true);
        firebase.setLogger(logger);
        mTrackers.put("firebase_1", firebase);
    }

    // PUBLIC API
    // ----------------------------------------------------------------------------------------------------

    @Nullable
    public ConnectionStatus getConnectionStatus() {
        return connection_status;
    }
    @Nullable
    public String getDeviceType() {
        return device_type;
    }

    @Nullable
    public String getEditionRouteIdentifier() {
        return edition_route_identifier;
    }

    @Nullable
    public String getEventRouteIdentifier() {
        return event_route_identifier;
    }

    @Nullable
    public String getFestivalCode() {
        return festival_code;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    public void setConnectionStatus(@NonNull final ConnectionStatus status) {
        this.connection_status = status;

        // The enum's string value is sent, not its constant name, so _3G reaches the trackers as
        // "3G".
        getTracker("firebase_1").setVariable("connection_status", status.getValue());
        getTracker("briterio_1").setVariable("connection_status", status.getValue());
    }

    public void setDeviceType(@NonNull final String type) {
        this.device_type = type;
        getTracker("firebase_1").setVariable("device_type", type);
        getTracker("briterio_1").setVariable("device_type", type);
    }

    public void setEditionRouteIdentifier(@NonNull final String edition_route_identifier) {
        this.edition_route_identifier = edition_route_identifier;

        getTracker("firebase_1").setVariable("edition_route_identifier", edition_route_identifier);
        getTracker("briterio_1").setVariable("edition_route_identifier", edition_route_identifier);
    }

    public void setEventRouteIdentifier(@NonNull final String event_route_identifier) {
        this.event_route_identifier = event_route_identifier;

        getTracker("firebase_1").setVariable("event_route_identifier", event_route_identifier);
        getTracker("briterio_1").setVariable("event_route_identifier", event_route_identifier);
    }

    /**
     * Unlike the other setters, this pushes only to "firebase_1".
     */
    public void setFestivalCode(@NonNull final String festival_code) {
        this.festival_code = festival_code;
        getTracker("firebase_1").setVariable("festival_code", festival_code);
    }

    public void setLanguage(@NonNull final String language) {
        this.language = language;
        // The stored value keeps its original case while both trackers receive it upper-cased, so
        // "en" is stored as "en" but sent as "EN".
        getTracker("firebase_1").setVariable("language", language.toUpperCase());
        getTracker("briterio_1").setVariable("language", language.toUpperCase());
    }
}
