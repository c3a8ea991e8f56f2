/*
 * Delays searching until typing pauses, then asks three data providers for matches and sends their
 * results to the attached search screen. Each query change stores the text, cancels any pending
 * run and schedules a new one 500 ms later. onViewAttached creates the handler and looks up the
 * providers, so it must run before onQueryChanged. When the run fires, it stops if no view is
 * attached or the query is too short. Otherwise it clears the screen and adds artist, POI and
 * practical results in that order.
 */
package com.briterio.search.presenter;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.presenter.Presenter;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.search.view.SearchActivity;

public class SearchPresenter extends Presenter<SearchActivity> {
    /** The handler */
    private Handler mHandler;
    /** The latest query */
    private String mLatestQuery;
    /** The data providers */
    private ArtistDataProvider mArtistDataProvider;
    private PoiDataProvider mPoiDataProvider;
    private PracticalDataProvider mPracticalDataProvider;
    /** The throttle runnable */
    private Runnable mThrottleRunnable = new Runnable() {
        @Override
        public void run() {
            SearchActivity view = getView();

            if (view == null) {
                return;
            }

            // Null, empty and one-character queries stop here, so typing "a" never reaches the
            // providers.
            if (TextUtils.isEmpty(mLatestQuery) || mLatestQuery.length() < 2) {
                return;
            }

            performSearch(mLatestQuery);
        }
    };

    @Override
    protected void onViewAttached(@NonNull SearchActivity view) {
        super.onViewAttached(view);


        // onQueryChanged dereferences this handler, so it throws if called before a view was ever
        // attached.
        mHandler = new Handler();
        mArtistDataProvider = DataProviders.from(view).get(ArtistDataProvider.class);
        mPoiDataProvider = DataProviders.from(view).get(PoiDataProvider.class);
        mPracticalDataProvider = DataProviders.from(view).get(PracticalDataProvider.class);
    }

    /**
     * Called when the search query is changed, this throttles searching
     */
    public void onQueryChanged(@NonNull String query) {
        mLatestQuery = query;
        // Cancelling before reposting keeps at most one run pending. Typing "ab" and then "abc"
        // within 500 ms gives a single search for "abc".
        mHandler.removeCallbacks(mThrottleRunnable);
        mHandler.postDelayed(mThrottleRunnable, 500);
    }

    /**
     * Performs the actual search
     */
    private void performSearch(@NonNull String query) {
        SearchActivity view = getView();

        if (view == null) {
            return;
        }

        // Clearing first keeps rows from the previous query out of the new results.
        view.clearResults();

        view.addArtistResults(mArtistDataProvider.search(query));
        view.addPoiResults(mPoiDataProvider.search(query));
        view.addPracticalResults(mPracticalDataProvider.search(query));

        // Only queries over two characters are tracked, so "ab" is searched but not reported.
        if (query.length() > 2) {
            Analytics.getAnalytics().trackSearchAction(query);
        }
    }
}
