/*
 * Fills the edition database with places and their categories from the API and answers searches
 * over it. sync runs two paged calls one after the other, categories before places, and each
 * writes or deletes rows as objects arrive and announces their dates. search and hasData read the
 * places table, and deleteAll empties both tables. onCreate must run before sync, because it
 * builds the service the calls use.
 */
package com.briterio.pois.model.provider;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.model.database.repository.CategoryRepository;
import com.briterio.pois.model.database.repository.PoiRepository;
import com.briterio.pois.model.rest.PoiService;

import java.util.Calendar;

/**
 * Pages the categories and the places from the API into the edition database.
 */
public class PoiDataProvider extends DBDataProvider {

    private PoiService mDataService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        mDataService = Api.get(getContext()).create(PoiService.class);
    }

    @NonNull
    private PoiRepository getPoiRepository() {
        return (PoiRepository) getRepository(Poi.class);
    }

    @NonNull
    private CategoryRepository getCategoryRepository() {
        return (CategoryRepository) getRepository(Category.class);
    }

    /**
     * The identifiers are read once, so both paged calls ask for the same festival, edition and
     * child edition.
     */
    public void sync() {
        final String festivalIdentifier = Api.festival(getContext());
        final String editionIdentifier = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        (new PagedCall<Category>() {
            @Override
            protected ApiResult<Category> onCall(int page) {
                // Page 1 passes null, so the first request goes out without a "p" parameter; later
                // pages pass their number, at 100 objects each.
                return mDataService.getCategories(festivalIdentifier, editionIdentifier, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(@NonNull Category obj, @Nullable Calendar lastModifiedDate) {
                // An unpublished category is removed just like a deleted one, so only rows that
                // are both not deleted and published stay stored.
                if (obj.deleted_at == null && obj.published) {
                    announceModificationDate(obj.modified_at);
                    getCategoryRepository().addOrUpdate(obj);
                } else {
                    announceModificationDate(obj.deleted_at);
                    getCategoryRepository().deleteById(obj.getId());
                }

                // The boolean goes back to PagedCall. It compares deleted_at when that is
                // non-empty, otherwise modified_at, against lastModifiedDate.
                return isDateBeforeModifiedDate(TextUtils.isEmpty(obj.deleted_at) ? obj.modified_at : obj.deleted_at, lastModifiedDate);
            }
        }).start(getContext(), Category.class, "categories");

        (new PagedCall<Poi>() {
            @Override
            protected ApiResult<Poi> onCall(int page) {
                return mDataService.getPois(festivalIdentifier, editionIdentifier, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(@NonNull Poi obj, @Nullable Calendar lastModifiedDate) {
                // Same rule as for categories: a place is kept only while it is not deleted and is
                // published.
                if (obj.deleted_at == null && obj.published) {
                    announceModificationDate(obj.modified_at);
                    getPoiRepository().addOrUpdate(obj);
                } else {
                    announceModificationDate(obj.deleted_at);
                    getPoiRepository().deleteById(obj.getId());
                }

                return isDateBeforeModifiedDate(TextUtils.isEmpty(obj.deleted_at) ? obj.modified_at : obj.deleted_at, lastModifiedDate);
            }
        }).start(getContext(), Poi.class, "pois");
    }

    /**
     * The places whose name holds the text, ignoring case. The caller closes the collection.
     */
    @NonNull
    public CursorCollection<Poi> search(@NonNull String filter) {
        // The pattern from containsPattern is matched with backslash declared as the LIKE escape
        // character.
        final String pattern = containsPattern(filter);

        // The cursor stays open inside the returned collection; COLLATE NOCASE sorts "apple"
        // before "Banana" regardless of case.
        return new CursorCollection<>(getPoiRepository(), getPoiRepository().cursorQuery("\"name\" LIKE ? ESCAPE '\\'", new String[]{pattern}, "\"name\" COLLATE NOCASE ASC"));
    }

    /**
     * True when any place is stored.
     */
    public boolean hasData() {
        // Counts every row, with no selection or order; try-with-resources closes the cursor even
        // if getCount throws.
        try (Cursor cursor = getPoiRepository().cursorQuery(null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public void deleteAll() {
        // Clears the places first, then the categories.
        getPoiRepository().deleteAll();
        getCategoryRepository().deleteAll();
    }
}
