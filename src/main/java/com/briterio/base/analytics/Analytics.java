package com.briterio.base.analytics;

import androidx.annotation.NonNull;

/**
 * Holds the app's analytics: the events of {@link BriterioAnalytics} go to the trackers of the
 * environment set at application start.
 */
public final class Analytics {

    private static BriterioAnalytics sAnalytics;

    private Analytics() {
    }

    public static void setAnalyticsEnvironment(@NonNull AnalyticsEnvironment environment) {
        sAnalytics = new BriterioAnalytics(environment);
    }

    @NonNull
    public static BriterioAnalytics getAnalytics() {
        return sAnalytics;
    }
}
