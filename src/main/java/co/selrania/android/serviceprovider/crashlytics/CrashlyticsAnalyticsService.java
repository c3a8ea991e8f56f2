/*
 * Sends analytics calls to Crashlytics: the user id becomes the Crashlytics user identifier and
 * each tracked screen becomes a log line, while init, dimensions and every trackEvent variant do
 * nothing.
 */
package co.selrania.android.serviceprovider.crashlytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.serviceprovider.core.analytics.AnalyticsService;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

public class CrashlyticsAnalyticsService implements AnalyticsService {

    @Override
    public void init(@NonNull Context context) {
        // no-op
    }

    @Override
    public void setDimension(int index, @NonNull String dimension) {
        // no-op
    }

    @Override
    public void setUserId(@Nullable String userId) {
        // Any IllegalStateException, as before Fabric is started, is swallowed, so a user id set
        // too early is dropped and never applied later.
        try {
            CrashlyticsCore.getInstance()
                           .setUserIdentifier(userId);
        } catch (IllegalStateException e) {
            // no-op
        }
    }

    @Override
    public void trackScreen(@Nullable Object fragment, String screenName) {
        // Crashlytics.log throws IllegalStateException until Fabric is started.
        try {
            Crashlytics.log("trackScreen: " + screenName);
        } catch (IllegalStateException e) {
            // no-op
        }
    }

    @Override
    public void trackScreen(String screenName) {
        // Passes a null fragment; the fragment argument is never read, so both overloads log the
        // same "trackScreen: name" line.
        trackScreen(null, screenName);
    }

    /**
     * No event data reaches Crashlytics from any of these overloads, so categories, labels and
     * values are discarded.
     */
    @Override
    public void trackEvent(String category, String action) {
        // no-op
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        // no-op
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        // no-op
    }

    @Override
    public void trackEvent(String category, String action, String label, boolean nonInteraction) {
        // no-op
    }

    @Override
    public void trackEvent(String category, String action, String label, long value, boolean nonInteraction) {
        // no-op
    }

}
