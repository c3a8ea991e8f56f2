/*
 * Syncs the edition's sponsors from the REST service into the local repository, page by page, and
 * reads them back sorted. onCreate must run before sync, because it creates the service that every
 * page call uses. During a sync, each received sponsor is either added or updated, or deleted by
 * id. Its date is announced and then compared with the last modified date handed in by PagedCall.
 */
package com.briterio.sponsors.model.provider;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.sponsors.model.entity.Sponsors;
import com.briterio.sponsors.model.repository.SponsorsRepository;
import com.briterio.sponsors.model.rest.SponsorsService;

import java.util.Calendar;
import java.util.List;

/**
 * Pages the sponsors from the API into the edition database.
 */
public class SponsorsDataProvider extends DBDataProvider {

    private SponsorsService mDataService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        // Created after super.onCreate, so getContext() is read once the base setup has run.
        mDataService = Api.get(getContext()).create(SponsorsService.class);
    }

    @NonNull
    private SponsorsRepository getSponsorsRepository() {
        return (SponsorsRepository) getRepository(Sponsors.class);
    }

    public void sync() {
        final String festivalIdentifier = Api.festival(getContext());
        final String editionIdentifier = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        (new PagedCall<Sponsors>() {
            @Override
            protected ApiResult<Sponsors> onCall(int page) {
                // Asks for 100 sponsors per page. Page 1 passes null for p, which Retrofit leaves
                // out of the query; later pages send their number.
                return mDataService.getSponsors(festivalIdentifier, editionIdentifier, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(@NonNull Sponsors obj, @Nullable Calendar lastModifiedDate) {
                // Only a sponsor that is neither deleted nor unpublished is kept. Any other is
                // removed by its id, so unpublishing a stored sponsor drops it from the list.
                if (obj.deleted_at == null && obj.published) {
                    announceModificationDate(obj.modified_at);
                    getSponsorsRepository().addOrUpdate(obj);
                } else {
                    announceModificationDate(obj.deleted_at);
                    getSponsorsRepository().deleteById(obj.getId());
                }

                // The date compared is deleted_at when it is non-empty, otherwise modified_at. The
                // outcome of comparing it with lastModifiedDate is what PagedCall receives.
                return isDateBeforeModifiedDate(TextUtils.isEmpty(obj.deleted_at) ? obj.modified_at : obj.deleted_at, lastModifiedDate);
            }
        }).start(getContext(), Sponsors.class, "sponsors");
    }

    /**
     * The sponsors by priority, then name.
     */
    @NonNull
    public List<Sponsors> getSponsors() {
        // No selection and no arguments, so every stored sponsor is returned. Lower priority
        // numbers come first, and names compare case-insensitively, e.g. "acme" sorts before
        // "Beta".
        return getSponsorsRepository().query(null, null, "\"priority\" ASC, \"name\" COLLATE NOCASE ASC");
    }
}
