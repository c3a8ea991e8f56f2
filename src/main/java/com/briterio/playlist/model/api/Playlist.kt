/*
 * Carries the list of music tracks that the playlist request returns.
 */
package com.briterio.playlist.model.api

import com.briterio.base.model.model.MusicTrack

data class Playlist(
        val tracks: List<MusicTrack>
)
