/*
 * Shows the menu entries that do not fit in the tab bar as a scrolling list, optionally topped by
 * a tappable header image. onViewCreated reads the edition, turns its menu items into TabbarItem
 * values and keeps those after the first four. If the list is empty, the screen closes. Otherwise
 * it picks a plain list adapter or a merged header-plus-list adapter, then pads the toolbar and
 * list for system window insets. Each list row is a bindable view bound to one TabbarItem.
 */
package com.briterio.base.tabs.more

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.adapter.MergeRecyclerAdapter
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.onClick
import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.R
import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.TabbarItem
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.edition.model.provider.EditionDataProvider
import com.squareup.picasso.Picasso

import dev.chrisbanes.insetter.Insetter

class MoreFragment : CoreFragment(R.layout.main_fragment_menu) {

    /**
     * Resolved on first access in onViewCreated, so the provider lookup needs the fragment to be
     * attached.
     */
    private val editionDataProvider by lazy {
        DataProviders.from(this)[EditionDataProvider::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).setText(R.string.menu_icon_title_more)

        val edition = editionDataProvider.edition
        // Incomplete menu items are dropped before the split, so the four tab bar slots count only
        // valid items, taken in menu order.
        val list = edition?.menu_items?.map { TabbarItem.fromEditionMenuItem(it) }?.filterNotNull()
        // The first four items are shown in the tab bar, the rest goes in this list
        val entries = if(list != null && list.size > 4) {
            // With six valid items, this keeps items 4 and 5, which are then re-ordered by
            // priority; the tab bar part keeps its original order.
            val tail: List<TabbarItem> = list.subList(4, list.size)
            tail.sortedBy { it.order }
        } else {
            null
        }

        // Four or fewer valid items, or no edition, leaves nothing to list, so the screen closes
        // instead of showing an empty list.
        if(entries == null){

            activity?.onBackPressed()

            return
        }

        // Populate list
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        val layoutManager = LinearLayoutManager(view.context)
        recyclerView.layoutManager = layoutManager

        val itemsAdapter: BindableRecycleViewAdapter<TabbarItem> =
            BindableRecycleViewAdapter<TabbarItem>(
                view.context,
                R.layout.main_listitem_more,
                ArrayListObservable<TabbarItem>(entries)
            )

        // The header exists only when the edition has a non-empty header image; otherwise the list
        // adapter is used alone.
        if (edition?.more_header_image?.isNotEmpty() == true) {
            val headerView = LayoutInflater.from(view.context).inflate(
                R.layout.main_view_more_header,
                requireView().findViewById<RecyclerView>(R.id.recyclerview),
                false
            )
            // The image variant is chosen for the full screen width in pixels, since the header
            // spans the width.
            val actualUrl = edition!!.more_header_image!!.getUrl(ScreenUtils.getWidthPx(view.context))
            // The header height is 40% of the screen width, so a 1080 px wide screen gives a 432
            // px header.
            val imageHeight = (ScreenUtils.getWidthPx(view.context) * 0.40F)

            // The height is applied in the afterLayout callback rather than at inflation.
            recyclerView.afterLayout {
                headerView.layoutParams.height = imageHeight.toInt()
                headerView.requestLayout()
            }

            Picasso.with(view.context).load(actualUrl).into(headerView.findViewById<ImageView>(R.id.img_header))
            headerView.onClick { view ->
                val headerLink = edition.more_header_link
                headerLink?.executeAction(view.context)

                // Each link action type maps to its own analytics type, and a missing header link
                // is tracked as NONE.
                val linkType: BriterioAnalytics.MenuMoreHeaderSelected2LinkType = when (headerLink?.actionType) {
                    null -> BriterioAnalytics.MenuMoreHeaderSelected2LinkType.NONE
                    ItemLink.ActionType.Link -> BriterioAnalytics.MenuMoreHeaderSelected2LinkType.LINK
                    ItemLink.ActionType.BrowserLink -> BriterioAnalytics.MenuMoreHeaderSelected2LinkType.BROWSER_LINK
                    ItemLink.ActionType.ExternalApp -> BriterioAnalytics.MenuMoreHeaderSelected2LinkType.EXTERNAL_APP
                    ItemLink.ActionType.InternalLink -> BriterioAnalytics.MenuMoreHeaderSelected2LinkType.INTERNAL_LINK
                }

                // The tracked target is the first non-null of url, app url, app id and fallback
                // url, or an empty string when none is set.
                Analytics.getAnalytics().trackMenuMoreHeaderSelected2(linkType, headerLink?.url ?: headerLink?.android_app_url ?: headerLink?.android_app_id ?: headerLink?.android_app_fallback_url ?: "")
            }

            // The header view is added before the items adapter, so it is the first row.
            val adapter = MergeRecyclerAdapter()
            adapter.addView(headerView)
            adapter.addAdapter(itemsAdapter)
            recyclerView.adapter = adapter

        } else {

            recyclerView.adapter = itemsAdapter
        }

        // The insets listener is installed only on API level KITKAT_WATCH and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Only the toolbar top padding and the list bottom padding follow the system window
            // insets; the other sides keep their current padding.
            Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
                requireView().findViewById<Toolbar>(R.id.toolbar).setPadding(
                    requireView().findViewById<Toolbar>(R.id.toolbar).paddingLeft,
                    insets.systemWindowInsetTop,
                    requireView().findViewById<Toolbar>(R.id.toolbar).paddingRight,
                    requireView().findViewById<Toolbar>(R.id.toolbar).paddingBottom
                )

                requireView().findViewById<RecyclerView>(R.id.recyclerview).setPadding(
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).paddingLeft,
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).paddingTop,
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).paddingRight,
                    insets.systemWindowInsetBottom
                )
            }
        }
    }

    /**
     * This runs on every start, so each return to this screen is tracked again.
     */
    override fun onStart() {

        super.onStart()

        Analytics.getAnalytics().trackMenuMoreView()
    }
}
