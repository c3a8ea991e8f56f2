package co.selrania.android.analytics;

import java.util.Map;

/**
 * One analytics back end. {@link #track(String, Map)} takes a type ("screen" with a
 * "screen_name", "custom_event" with an "event_name", "login" with "login_type" and
 * "login_status") and its properties. Variables describe the user or device (user properties),
 * config properties set up the tracker itself.
 */
public interface Tracker {

    void load();

    void track(String type, Map<String, String> properties);

    void trackNonFatal(Throwable throwable);

    void setVariable(String key, Object value);

    void setVariable(int key, Object value);

    void setVariable(float key, Object value);

    void setConfigProperty(String key, Object value);

    void setConfigProperty(int key, Object value);

    void setConfigProperty(float key, Object value);

    Tracker setHashedUserId(String hashedUserId);

    void setLogger(AnalyticsLogger logger);

    boolean isLoaded();
}
