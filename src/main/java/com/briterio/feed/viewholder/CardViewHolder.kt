/*
 * Base for feed card holders: bind stores the card, clears the detail flag and then hands off to
 * the subclass's onBind, so a subclass that calls setHasDetail(true) inside onBind decides how a
 * tap is handled. openUri then either starts CardDetailActivity with the card id or runs the
 * card's link action, and start and stop are empty hooks for holders with timed work.
 */
package com.briterio.feed.viewholder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.analytics.Analytics
import com.briterio.base.util.ActivityUtil
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.presentation.CardDetailActivity

abstract class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var card: Card? = null
        private set
    private var mHasDetail: Boolean = false

    /**
     * Binds the [Card] to the [itemView].
     */
    fun bind(card: Card) {
        // Reset before onBind so a recycled holder does not keep the previous card's detail flag.
        mHasDetail = false

        this.card = card

        onBind(card)
    }

    abstract fun onBind(card: Card)

    fun setHasDetail(hasDetail: Boolean) {
        mHasDetail = hasDetail
    }

    fun hasDetail(): Boolean {
        return mHasDetail
    }

    open fun start(){

    }

    open fun stop(){

    }

    /**
     * A null URI, or any URI without these substrings, counts as supported.
     */
    protected open fun supportsOpeningInWebview(uri: String?): Boolean {
        if (uri != null) {
            if (uri.contains("youtube.com") || uri.contains("youtu.be")) {
                return false
            }
            if (uri.contains("stream.example") || uri.contains("#live")) {
                return false
            }
        }
        return true
    }

    fun openUri(context: Context, card: Card, vararg transitionViews: View) {
        openUri(context, card, false, *transitionViews)
    }

    fun openUri(context: Context, card: Card, forceUriHandling: Boolean, vararg transitionViews: View) {
        // forceUriHandling skips the detail screen even when the holder has one.
        if (hasDetail() && !forceUriHandling) {
            val intent = Intent(context, CardDetailActivity::class.java)
            val extras = Bundle()
            extras.putString("id", card.getId())
            intent.putExtras(extras)
            ActivityUtil.startActivity(context, intent, *transitionViews)
        } else {
            card.link?.executeAction(context)
        }
    }

    protected open fun trackOnClick() {
        val card = card

        if(card != null)
            // A missing server id or title is sent as an empty string.
            Analytics.getAnalytics().trackCardTapped(this.card?.serverId ?: "", this.card?.title ?: "", card.serverCardType)
    }
}
