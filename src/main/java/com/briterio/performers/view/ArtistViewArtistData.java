package com.briterio.performers.view;

import androidx.annotation.NonNull;

import com.briterio.performers.model.database.entity.Artist;

/**
 * An artist without a performance: no stage, no timing and no favorite button.
 */
public class ArtistViewArtistData implements ArtistViewData {
    private final Artist mArtist;

    public ArtistViewArtistData(@NonNull Artist artist) {
        mArtist = artist;
    }

    @NonNull
    public Artist getArtist() {
        return mArtist;
    }
}
