package co.selrania.android.analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import co.selrania.android.analytics.AnalyticsLogger;
import co.selrania.android.analytics.Tracker;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * Tracker for Firebase Analytics. A "screen" becomes a "screen_view" event, a "custom_event" the
 * event named by its "event_name", any other type an event of that name; the other properties are
 * the event's parameters. Variables are user properties.
 */
public class AnalyticsFirebase implements Tracker {

    private static final String NAME = "Firebase";

    private final FirebaseAnalytics mFirebaseAnalytics;
    private AnalyticsLogger mLogger;

    public AnalyticsFirebase(@NonNull Context context, boolean debug) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mLogger = new AnalyticsLogger();
        mLogger.setEnabled(debug);
    }

    @Override
    public void load() {
        // Firebase is ready once it has an instance.
    }

    @Override
    public void track(String type, Map<String, String> properties) {
        String name = type;
        if ("screen".equals(type)) {
            name = "screen_view";
        } else if ("custom_event".equals(type)) {
            name = properties.get("event_name");
        }
        Bundle params = new Bundle();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (!"event_name".equals(entry.getKey())) {
                params.putString(entry.getKey(), entry.getValue());
            }
        }
        mLogger.log(NAME, name + " " + properties);
        mFirebaseAnalytics.logEvent(name, params);
    }

    @Override
    public void trackNonFatal(Throwable throwable) {
        // Firebase Analytics has no exception events: they go to the crash logging service.
        ServiceProvider.get(CrashLoggingService.class).logException(throwable);
    }

    @Override
    public void setVariable(String key, Object value) {
        mLogger.log(NAME, "user property " + key + " = " + value);
        mFirebaseAnalytics.setUserProperty(key, value == null ? null : value.toString());
    }

    @Override
    public void setVariable(int key, Object value) {
        setVariable(Integer.toString(key), value);
    }

    @Override
    public void setVariable(float key, Object value) {
        setVariable(Float.toString(key), value);
    }

    @Override
    public void setConfigProperty(String key, Object value) {
        // Firebase needs no set up beyond its instance (it tracks screens automatically itself).
        mLogger.log(NAME, "config " + key + " = " + value);
    }

    @Override
    public void setConfigProperty(int key, Object value) {
        setConfigProperty(Integer.toString(key), value);
    }

    @Override
    public void setConfigProperty(float key, Object value) {
        setConfigProperty(Float.toString(key), value);
    }

    @Override
    public Tracker setHashedUserId(String hashedUserId) {
        mFirebaseAnalytics.setUserId(hashedUserId);
        return this;
    }

    @Override
    public void setLogger(AnalyticsLogger logger) {
        mLogger = logger;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
