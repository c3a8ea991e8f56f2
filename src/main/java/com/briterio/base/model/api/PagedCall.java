package com.briterio.base.model.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import java.util.Calendar;

import retrofit.RetrofitError;

/**
 * Walks the pages of an API list, newest changes first, and hands every entry to
 * {@link #onReceivedObject}. Paging stops after the last page, at an empty page, or as soon as an
 * entry is older than the modification date stored by the previous sync, so a second sync only
 * reads what changed since. The newest announced date is stored only when every page was read.
 * Runs on the calling thread.
 */
public abstract class PagedCall<T> {

    private static final String TAG = "PagedCall";

    @Nullable
    private String mNewestModificationDate;

    @Nullable
    private Calendar mNewestModificationCalendar;

    /**
     * Fetches one page; pages start at 1.
     */
    protected abstract ApiResult<T> onCall(int page);

    /**
     * Stores or deletes one received entry. Returns true when the entry is older than the last
     * sync, which ends the paging.
     */
    protected abstract boolean onReceivedObject(@NonNull T obj, @Nullable Calendar lastModifiedDate);

    protected void onFailure(int statusCode, RetrofitError error) {
        ServiceProvider.get(LoggingService.class).log(TAG, "Call failed with status " + statusCode + ": " + error.getMessage());
    }

    protected void onCompleted() {
    }

    /**
     * Remembers the date when it is the newest one seen in this call. Empty or unparsable dates
     * are ignored.
     */
    protected void announceModificationDate(@Nullable String date) {
        final Calendar calendar = parse(date);

        if (calendar != null && (mNewestModificationCalendar == null || calendar.after(mNewestModificationCalendar))) {
            mNewestModificationCalendar = calendar;
            mNewestModificationDate = date;
        }
    }

    /**
     * True when the date lies strictly before the last modification date. Without a last
     * modification date, or with an unparsable date, nothing counts as older.
     */
    protected boolean isDateBeforeModifiedDate(@Nullable String date, @Nullable Calendar lastModifiedDate) {
        if (lastModifiedDate == null) {
            return false;
        }

        final Calendar calendar = parse(date);

        return calendar != null && calendar.before(lastModifiedDate);
    }

    public void start(@NonNull Context context, @NonNull Class<T> entityClass, @NonNull String metadataKey) {
        final Calendar lastModifiedDate = parse(Api.modified(context, metadataKey));

        try {
            int page = 1;

            while (true) {
                final ApiResult<T> result = onCall(page);

                if (result == null || result.data == null || result.data.isEmpty()) {
                    break;
                }

                boolean reachedKnownEntries = false;

                for (T obj : result.data) {
                    if (onReceivedObject(obj, lastModifiedDate)) {
                        reachedKnownEntries = true;
                        break;
                    }
                }

                if (reachedKnownEntries || page >= result.pages) {
                    break;
                }

                page++;
            }
        } catch (RetrofitError error) {
            onFailure(error.getResponse() != null ? error.getResponse().getStatus() : -1, error);
            return;
        }

        ServiceProvider.get(LoggingService.class).log(TAG, "Synced " + entityClass.getSimpleName() + " up to " + mNewestModificationDate);

        if (mNewestModificationDate != null) {
            Api.modified(context, metadataKey, mNewestModificationDate);
        }

        onCompleted();
    }

    @Nullable
    private static Calendar parse(@Nullable String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }

        try {
            return ISO8601Date.ISO8601.toCalendar(date);
        } catch (Exception e) {
            return null;
        }
    }
}
