/*
 * Wraps one performance so a row can show it; FavoritesView builds one of these for each favourite
 * performance.
 */
package com.briterio.performers.view;

import androidx.annotation.NonNull;

import com.briterio.performers.model.database.entity.Performance;

/**
 * One performance, shown with its artist, stage and timing.
 */
public class ArtistViewPerformanceData implements ArtistViewData {
    /**
     * Set once in the constructor and never replaced.
     */
    private final Performance mPerformance;

    public ArtistViewPerformanceData(@NonNull Performance performance) {
        mPerformance = performance;
    }

    @NonNull
    public Performance getPerformance() {
        return mPerformance;
    }
}
