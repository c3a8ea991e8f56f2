/*
 * Builds the sponsors screen. When the view is created, it sets the toolbar title and gives the
 * list view the sponsors read from the provider. Each onResume logs a sponsors view and announces
 * this module's menu item.
 */
package com.briterio.sponsors.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.sponsors.R
import com.briterio.sponsors.model.provider.SponsorsDataProvider

/**
 * The edition's sponsors, as synced, in their order.
 */
class SponsorsFragment : CoreFragment(R.layout.sponsors_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.txt_toolbar_title).setText(R.string.sponsors_title)
        // The provider is looked up through DataProviders for this fragment, and the list arrives
        // ordered by priority, then name.
        view.findViewById<SponsorsListView>(R.id.list_sponsors)
                .setCollection(DataProviders.from(this).get(SponsorsDataProvider::class.java).sponsors)
    }

    override fun onResume() {
        super.onResume()

        Analytics.getAnalytics().trackSponsorsView()
        // Runs on every resume, not just the first, so coming back from another screen announces
        // the item again.
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.sponsors")
    }
}
