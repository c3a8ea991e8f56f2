/*
 * Declares screen and event tracking with an optional label, numeric value and non-interaction
 * flag, plus init, a user id and indexed custom dimensions. Obtained through ServiceProvider.get,
 * which hands out a proxy that ignores every call until an implementation is registered.
 */
package co.selrania.android.serviceprovider.core.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Screen and event tracking, in the category / action / label / value form.
 */
public interface AnalyticsService {

    void init(@NonNull Context context);

    void setDimension(int index, @NonNull String dimension);

    void setUserId(@Nullable String userId);

    void trackScreen(@Nullable Object fragment, String screenName);

    void trackScreen(String screenName);

    void trackEvent(String category, String action);

    void trackEvent(String category, String action, String label);

    void trackEvent(String category, String action, String label, long value);

    void trackEvent(String category, String action, String label, boolean nonInteraction);

    void trackEvent(String category, String action, String label, long value, boolean nonInteraction);
}
