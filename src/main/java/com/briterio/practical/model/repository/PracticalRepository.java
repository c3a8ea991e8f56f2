/*
 * Adds a text search over practical entries to the stock ORM data access and returns a raw cursor
 * ordered by title.
 */
package com.briterio.practical.model.repository;

import android.database.Cursor;

import androidx.annotation.NonNull;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.practical.model.entity.Practical;

public class PracticalRepository extends BaseRepository<Practical> {

    /**
     * Entries whose title or body holds the text, ignoring case, by title.
     */
    @NonNull
    public Cursor cursorSearch(@NonNull String filter) {
        final String pattern = DBDataProvider.containsPattern(filter);

        // The same pattern binds both placeholders, so a row matches when either column holds the
        // text; the caller must close the returned cursor.
        return cursorQuery("\"title\" LIKE ? ESCAPE '\\' OR \"body\" LIKE ? ESCAPE '\\'", new String[]{pattern, pattern}, "\"title\" COLLATE NOCASE ASC");
    }
}
