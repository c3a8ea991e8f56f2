/*
 * Shows the lineup's artists in an ExploreLineupView, read once from the artist data provider when
 * the view is created, and shows an empty placeholder instead when there are none. The toolbar is
 * padded below the system bars from window insets, and each start records an artists view in
 * analytics.
 */
package com.briterio.lineup.presentation

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.lineup.R
import com.briterio.lineup.view.ExploreLineupView
import com.briterio.performers.model.provider.ArtistDataProvider
import dev.chrisbanes.insetter.Insetter

class ArtistsFragment : CoreFragment(R.layout.lineup_fragment_artists) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Runs on each inset dispatch and only replaces the top padding, so repeated
            // dispatches don't stack up.
            Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
                requireView().findViewById<Toolbar>(R.id.toolbar).apply { setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom) }
            }

            view.requestApplyInsets()
        }

        val collection = DataProviders.from(requireContext()).get(ArtistDataProvider::class.java).lineupArtists

        requireView().findViewById<ExploreLineupView>(R.id.explore_lineup).collection = collection

        // The two flags are exclusive: zero artists shows only the empty container, and any other
        // count shows only the list.
        requireView().findViewById<LinearLayout>(R.id.empty_container).isVisible = collection.size == 0
        requireView().findViewById<ExploreLineupView>(R.id.explore_lineup).isGone = collection.size == 0
    }

    override fun onStart() {
        super.onStart()
        Analytics.getAnalytics().trackArtistsView()
    }
}
