/*
 * Keeps the edition database's artists and performances in step with the API and answers queries
 * over them. sync runs a PagedCall of 100 artists per page; each received artist is either stored
 * together with its published performances or, when deleted or unpublished, removed along with all
 * of its performances, and the artist's date is compared with the last known modification date for
 * PagedCall. The query methods return CursorCollections the caller must close, while find and
 * getDayTimewindow load entities into memory. The data service is created in onCreate, so sync
 * needs onCreate to have run first.
 */
package com.briterio.performers.model.provider;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.repository.ArtistRepository;
import com.briterio.performers.model.database.repository.PerformanceRepository;
import com.briterio.performers.model.rest.PerformersService;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages the artists, each with all of its performances, from the API into the edition database,
 * and answers the line-up, schedule and search queries.
 */
public class ArtistDataProvider extends DBDataProvider {

    /**
     * Sorts by name with outer spaces trimmed and case ignored, so " abba" and "ABBA" sort
     * together.
     */
    private static final String ORDER_BY_NAME = "TRIM(\"name\") COLLATE NOCASE ASC";

    private PerformersService mDataService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        // Until this runs mDataService is null and sync cannot make its calls.
        mDataService = Api.get(getContext()).create(PerformersService.class);
    }

    @NonNull
    private ArtistRepository getArtistRepository() {
        return (ArtistRepository) getRepository(Artist.class);
    }

    @NonNull
    private PerformanceRepository getPerformanceRepository() {
        return (PerformanceRepository) getRepository(Performance.class);
    }

    public void sync() {
        // The three identifiers are read once before paging starts, so every page asks for the
        // same edition.
        final String festivalIdentifier = Api.festival(getContext());
        final String editionIdentifier = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        (new PagedCall<Artist>() {
            @Override
            protected ApiResult<Artist> onCall(int page) {
                // The first page is requested with no page parameter, later pages with their
                // number.
                return mDataService.getArtists(festivalIdentifier, editionIdentifier, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(@NonNull Artist obj, @Nullable Calendar lastModifiedDate) {
                // An artist is kept unless it has a deletion date or published is explicitly
                // FALSE; a null published counts as published.
                if (obj.deleted_at == null && !Boolean.FALSE.equals(obj.published)) {
                    announceModificationDate(obj.modified_at);
                    // Tracks are stored as JSON text in tracks_json, which find turns back into
                    // objects through deserialise.
                    obj.tracks_json = obj.tracks != null ? Api.getGson().toJson(obj.tracks) : null;
                    getArtistRepository().addOrUpdate(obj);
                    storePerformances(obj);
                } else {
                    announceModificationDate(obj.deleted_at);
                    getArtistRepository().deleteById(obj.getId());
                    // An empty kept set makes every stored performance of this artist get deleted.
                    deletePerformancesExcept(obj.getId(), new HashSet<String>());
                }

                // A deleted artist is judged by its deletion date, any other by its modification
                // date, and the result of comparing that date with lastModifiedDate is what
                // PagedCall receives.
                return isDateBeforeModifiedDate(TextUtils.isEmpty(obj.deleted_at) ? obj.modified_at : obj.deleted_at, lastModifiedDate);
            }
        }).start(getContext(), Artist.class, "artists");
    }

    /**
     * The artist sends all of its performances: published ones are stored, the others and those
     * no longer sent are deleted.
     */
    private void storePerformances(@NonNull Artist artist) {
        final Set<String> kept = new HashSet<>();

        if (artist.performances != null) {
            for (Performance performance : artist.performances) {
                // Links each nested performance to its artist before storing, because the clean-up
                // query matches on artist_id.
                performance.artist_id = artist.getId();

                // Only performances with no deletion date and marked published are written and
                // kept; any others, even if stored earlier, are removed by the step below.
                if (performance.deleted_at == null && performance.published) {
                    getPerformanceRepository().addOrUpdate(performance);
                    kept.add(performance.getId());
                }
            }
        }

        // Deletes every stored performance of this artist that the payload did not keep, including
        // ones the API no longer sends; with a null performances list all of them go.
        deletePerformancesExcept(artist.getId(), kept);
    }

    private void deletePerformancesExcept(@NonNull String artistId, @NonNull Set<String> kept) {
        // Loads all of the artist's stored performances and deletes the unkept ones one by one by
        // id.
        for (Performance performance : getPerformanceRepository().query("\"artist_id\" = ?", new String[]{artistId}, null)) {
            if (!kept.contains(performance.getId())) {
                getPerformanceRepository().deleteById(performance.getId());
            }
        }
    }

    /**
     * The artist with its performances and tracks, or null.
     */
    @Nullable
    public Artist find(@NonNull String id) {
        final Artist artist = getArtistRepository().findById(id);

        if (artist != null) {
            // Turns the stored JSON text back into objects with the API's Gson; only this
            // single-artist path does so.
            artist.deserialise(Api.getGson());
        }

        return artist;
    }

    /**
     * The day's line-up performances, headliners first. The caller closes the collection.
     */
    @NonNull
    public CursorCollection<Performance> getLineup(int dayId) {
        // Ordered by priority ascending, then start time, so lower priority numbers come first.
        return performances("\"edition_day_id\" = ? AND \"show_in_line_up\" = 1", new String[]{String.valueOf(dayId)}, "\"priority\" ASC, \"start_time\" ASC");
    }

    /**
     * The day's line-up performances on one stage, headliners first.
     */
    @NonNull
    public CursorCollection<Performance> getLineup(int dayId, int stageId) {
        return performances("\"edition_day_id\" = ? AND \"stage_id\" = ? AND \"show_in_line_up\" = 1", new String[]{String.valueOf(dayId), String.valueOf(stageId)}, "\"priority\" ASC, \"start_time\" ASC");
    }

    /**
     * The artists shown in the A to Z list.
     */
    @NonNull
    public CursorCollection<Artist> getLineupArtists() {
        // A live cursor over artists flagged for the A to Z list; the caller closes it.
        return new CursorCollection<>(getArtistRepository(), getArtistRepository().cursorQuery("\"show_in_artists\" = 1", null, ORDER_BY_NAME));
    }

    /**
     * The day's schedule performances by start time.
     */
    @NonNull
    public CursorCollection<Performance> getByDay(int dayId) {
        return performances("\"edition_day_id\" = ? AND \"show_in_schedule\" = 1", new String[]{String.valueOf(dayId)}, "\"start_time\" ASC");
    }

    /**
     * The first start and the last end of the day's schedule performances, in epoch millis; null
     * when the day has none.
     */
    @Nullable
    public Pair<Long, Long> getDayTimewindow(int dayId) {
        // Loads the day's schedule performances into a list rather than a cursor, since every row
        // is scanned once.
        final List<Performance> performances = getPerformanceRepository().query("\"edition_day_id\" = ? AND \"show_in_schedule\" = 1", new String[]{String.valueOf(dayId)}, null);

        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;

        for (Performance performance : performances) {
            // A start of 0 is taken as unknown and left out of the minimum.
            if (performance.getStartMillis() != 0) {
                start = Math.min(start, performance.getStartMillis());
            }
            // The end takes the larger of start and end, so a performance with end 0 still
            // stretches the window to its start; performances (start 1000, end 0) and (start 2000,
            // end 3000) give the window (1000, 3000).
            end = Math.max(end, Math.max(performance.getStartMillis(), performance.getEndMillis()));
        }

        // Start stays at MAX_VALUE when the day has no performances or all starts are 0, and then
        // null is returned whatever end holds.
        if (start == Long.MAX_VALUE) {
            return null;
        }

        return new Pair<>(start, end);
    }

    /**
     * The artists whose name holds the text, ignoring case.
     */
    @NonNull
    public CursorCollection<Artist> search(@NonNull String filter) {
        final String pattern = containsPattern(filter);

        // The query declares backslash as LIKE's escape character, so % and _ match literally only
        // when the pattern escapes them with it; SQLite's LIKE ignores case only for ASCII
        // letters.
        return new CursorCollection<>(getArtistRepository(), getArtistRepository().cursorQuery("\"name\" LIKE ? ESCAPE '\\'", new String[]{pattern}, ORDER_BY_NAME));
    }

    public void deleteAll() {
        // Performances are deleted before artists.
        getPerformanceRepository().deleteAll();
        getArtistRepository().deleteAll();
    }

    @NonNull
    private CursorCollection<Performance> performances(@NonNull String selection, @NonNull String[] args, @NonNull String orderBy) {
        final Cursor cursor = getPerformanceRepository().cursorQuery(selection, args, orderBy);

        return new CursorCollection<>(getPerformanceRepository(), cursor);
    }
}
