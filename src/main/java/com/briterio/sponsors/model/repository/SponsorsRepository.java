/*
 * Repository for Sponsors entities; it adds nothing to BaseRepository.
 */
package com.briterio.sponsors.model.repository;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.sponsors.model.entity.Sponsors;

public class SponsorsRepository extends BaseRepository<Sponsors> {
}
