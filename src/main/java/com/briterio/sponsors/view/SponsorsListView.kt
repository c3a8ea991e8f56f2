/*
 * Displays sponsors as a vertical list whose new rows slide in from above. Calling setCollection
 * builds an adapter over the given list and registers this view as its click listener. A click
 * logs an analytics event naming the link's action type and the first non-null of its URL fields.
 * It then runs the link's action and swallows any exception.
 */
package com.briterio.sponsors.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable

import com.briterio.base.analytics.Analytics
import com.briterio.base.analytics.BriterioAnalytics.SponsorItemSelectedLinkType
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.sponsors.R
import com.briterio.sponsors.model.entity.Sponsors

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class SponsorsListView: RecyclerView, BindableRecycleViewAdapter.ItemClickListener {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        setItemAnimator(SlideInDownAnimator())
    }

    fun setCollection(collection: List<Sponsors>) {
        // Each call builds a new adapter that replaces any previous one.
        val sponsorsAdapter = BindableRecycleViewAdapter(context, R.layout.sponsors_li_item, ArrayListObservable(collection))
        sponsorsAdapter.setItemClickListener(this)
        adapter = sponsorsAdapter
    }

    override fun onItemClicked(obj: Any, position: Int) {
        // The adapter is expected to hand back SponsorsListItem rows; any other type would throw
        // ClassCastException here.
        val item = obj as SponsorsListItem

        val link = item.mItemLink
        if (link != null) {
            val type = when (link.actionType) {
                null -> SponsorItemSelectedLinkType.NONE
                ItemLink.ActionType.ExternalApp -> SponsorItemSelectedLinkType.EXTERNAL_APP
                ItemLink.ActionType.BrowserLink -> SponsorItemSelectedLinkType.BROWSER_LINK
                ItemLink.ActionType.Link -> SponsorItemSelectedLinkType.LINK
                ItemLink.ActionType.InternalLink -> SponsorItemSelectedLinkType.INTERNAL_LINK
            }

            // A link with only an app id, for instance, reports that id; a link with no URL fields
            // reports an empty string.
            Analytics.getAnalytics().trackSponsorItemSelected(type, link.url ?: link.android_app_url ?: link.android_app_id ?: link.android_app_fallback_url ?: "")
        }

        // This block also runs when the link is null, where the safe call turns it into a no-op.
        try{
            item.mItemLink?.executeAction(context)
        }
        catch (e: Exception){
            // failures while opening the link are ignored
        }
    }
}
