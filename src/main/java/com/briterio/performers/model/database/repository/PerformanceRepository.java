/*
 * ORM repository for Performance rows, inheriting every operation from BaseRepository unchanged.
 */
package com.briterio.performers.model.database.repository;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.performers.model.database.entity.Performance;

public class PerformanceRepository extends BaseRepository<Performance> {
}
