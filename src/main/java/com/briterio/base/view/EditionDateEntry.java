/*
 * Wraps one edition date for the day selector, whose adapter binds the entry to a row and takes
 * the row id from the date.
 */
package com.briterio.base.view;

import androidx.annotation.NonNull;

import com.briterio.edition.model.database.entity.EditionDate;

/**
 * One day in the day selector.
 */
public class EditionDateEntry {

    @NonNull
    private final EditionDate mDate;

    public EditionDateEntry(@NonNull EditionDate date) {
        mDate = date;
    }

    @NonNull
    public EditionDate getDate() {
        return mDate;
    }
}
