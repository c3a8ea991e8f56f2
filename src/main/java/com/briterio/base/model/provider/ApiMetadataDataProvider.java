package com.briterio.base.model.provider;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.model.database.DatabaseStorage;

/**
 * Keeps the last modification date the API announced for each list, per edition database, so a
 * sync only reads what changed since.
 */
public class ApiMetadataDataProvider extends DataProvider {

	private static final String PREFERENCES = "api_metadata";

	@NonNull
	private SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	@NonNull
	private static String key(@NonNull String key) {
		return DatabaseStorage.getSelectedDatabase() + "/" + key;
	}

	public void setModificationDate(@NonNull String key, @NonNull String date) {
		getPreferences().edit().putString(key(key), date).apply();
	}

	@Nullable
	public String getModificationDate(@NonNull String key) {
		return getPreferences().getString(key(key), null);
	}

	/**
	 * Forgets the dates of every edition, so the next syncs read all pages again.
	 */
	public void deleteAll() {
		getPreferences().edit().clear().apply();
	}
}
