package com.briterio.base.model.provider;

import androidx.annotation.NonNull;

import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.base.model.database.DatabaseStorage;

/**
 * A provider whose data lives in the database of the selected edition. The repository is looked
 * up on every call, so selecting another edition takes effect at once.
 */
public abstract class DBDataProvider extends DataProvider {

	@NonNull
	protected <T extends BaseEntity> BaseRepository<T> getRepository(@NonNull Class<T> entityClass) {
		return DatabaseStorage.get(getContext()).getRepository(entityClass);
	}

	/**
	 * A LIKE pattern, for ESCAPE '\', that matches the text anywhere and takes its wildcards
	 * literally.
	 */
	@NonNull
	public static String containsPattern(@NonNull String filter) {
		return "%" + filter.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
	}
}
