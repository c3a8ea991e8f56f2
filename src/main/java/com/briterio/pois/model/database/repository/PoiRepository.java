/*
 * Stock ORM data access for Poi rows, which PoiDataProvider fills, searches and clears.
 */
package com.briterio.pois.model.database.repository;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.pois.model.database.entity.Poi;

public class PoiRepository extends BaseRepository<Poi> {
}
