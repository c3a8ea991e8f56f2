/*
 * Stock ORM data access for Category rows; PoiDataProvider saves, deletes and clears categories
 * through it.
 */
package com.briterio.pois.model.database.repository;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.pois.model.database.entity.Category;

public class CategoryRepository extends BaseRepository<Category> {
}
