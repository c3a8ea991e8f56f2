package com.briterio.performers.view;

/**
 * What an ArtistView shows: an artist on its own (ArtistViewArtistData) or one of its
 * performances (ArtistViewPerformanceData).
 */
public interface ArtistViewData {
}
