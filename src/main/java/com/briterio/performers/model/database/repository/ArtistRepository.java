/*
 * ORM repository for Artist rows, inheriting every operation from BaseRepository unchanged.
 */
package com.briterio.performers.model.database.repository;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.performers.model.database.entity.Artist;

public class ArtistRepository extends BaseRepository<Artist> {
}
