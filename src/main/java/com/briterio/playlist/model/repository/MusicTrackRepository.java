/*
 * Gives the stock ORM data access for MusicTrack rows, with no queries of its own.
 */
package com.briterio.playlist.model.repository;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.base.model.model.MusicTrack;

public class MusicTrackRepository extends BaseRepository<MusicTrack> {
}
