/*
 * Shows the news feed screen: a collapsing app bar with logo, search and practical buttons above a
 * card list inside a swipe-to-refresh container. Each resume restyles the screen from the current
 * edition by looking up drawables and styles by name. While resumed, a broadcast receiver is
 * subscribed to the card data provider and every update refreshes the list; pull-to-refresh runs a
 * sync on a background task. On initial launch the logo and app bar start full-screen and animate
 * into place while the cards fade and slide in, and a tutorial is offered 1.5 s after the view is
 * created.
 */
package com.briterio.feed.presentation

import android.animation.TimeInterpolator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.util.Pair.create
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.setMargin
import co.selrania.android.utils.network.ConnectivityUtils
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.BriterioSnackbar
import com.briterio.base.view.CoreFragment
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.feed.R
import com.briterio.search.view.SearchActivity
import com.google.android.material.appbar.AppBarLayout
import dev.chrisbanes.insetter.Insetter
import kotlinx.android.synthetic.main.feed_fragment.*
import java.util.Locale

class FeedFragment : CoreFragment(R.layout.feed_fragment), SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Guards against subscribing the receiver twice; onPause unsubscribes and clears it so the
     * next resume subscribes again.
     */
    private var isSubscribed = false
    /**
     * Any broadcast from the card provider, whatever its intent, leads to a list refresh.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onCardsUpdated()
        }
    }

    override fun onResume() {
        // Styles are recomputed on every resume, so they follow whatever edition the provider
        // holds at that moment.
        updateStyles()
        super.onResume()

        // Paired with the removal in onPause so the listener is attached only while resumed.
        appBarLayout.addOnOffsetChangedListener(this)
        CoreApp.from(context!!).announceMenuitemChange("com.briterio.feed")

        if (!isSubscribed) {
            val cardsDataProvider = DataProviders.from(this).get(CardDataProvider::class.java)!!
            cardsDataProvider.subscribe (updateReceiver)
            isSubscribed = true
        }
        // Refreshes once right away, since no broadcasts reach the receiver while the fragment is
        // paused.
        onCardsUpdated()
        Analytics.getAnalytics().trackNewsFeedView()
    }

    private fun updateStyles() {
        val context = context ?: return

        val editionDataProvider = DataProviders.from(this).get(EditionDataProvider::class.java)!!
        val edition = editionDataProvider.edition

        if (edition != null) {
            // The English locale keeps the resource name independent of the device language; a
            // null alias becomes the text "null" in the names built below.
            val editionAlias = edition.edition_alias?.toLowerCase(Locale.ENGLISH)
            // getIdentifier returns 0 when no drawable has that name, in which case the logo is
            // left unchanged.
            val logoResource = resources.getIdentifier("logo_big_$editionAlias", "drawable", context.packageName)
            if (logoResource != 0) {
                img_logo.setImageResource(logoResource)
            }
            // For an alias "de" this looks up bg_feed_de and falls back to the generic bg_feed
            // when it does not exist.
            val bgFeedResource = resources.getIdentifier("bg_feed_$editionAlias", "drawable", context.packageName)
            if (bgFeedResource != 0) {
                coordinatorLayout.setBackgroundResource(bgFeedResource)
            } else {
                coordinatorLayout.setBackgroundResource(R.drawable.bg_feed)
            }

            // The edition-specific style is tried first; the generic "cards_container" style is
            // used only if that one supplies no background.
            if (!setCardsContainerBackground("cards_container_$editionAlias")) {
                setCardsContainerBackground("cards_container")
            }
        } else {
            coordinatorLayout.setBackgroundResource(R.drawable.bg_feed)
        }
    }

    /**
     * Returns true only when the style gave either a drawable or a colour for android:background
     * and it was applied to the list; a detached fragment returns false.
     */
    private fun setCardsContainerBackground(styleName: String) : Boolean {
        context?.let {
            val styleId = resources.getIdentifier(styleName, "style", it.packageName)
            val drawable = StyleUtil.getDrawableFromStyle(it, styleId, android.R.attr.background)
            if (drawable != null) {
                feedlist.background = drawable
                return true
            }
            // -1 is passed as the not-found default and checked for on return.
            val color = StyleUtil.getColorFromStyle(it, styleId, android.R.attr.background, -1)
            if (color != -1) {
                feedlist.setBackgroundColor(color)
                return true
            }
        }
        return false
    }

    override fun onRefresh() {
        val context = this.context ?: return
        // When offline the spinner is stopped at once and a snackbar is shown instead of syncing.
        if (!ConnectivityUtils.hasNetworkConnection(context)) {
            this.swiperefresh.isRefreshing = false
            BriterioSnackbar.showInternetSnackBar(this.swiperefresh)
            return
        }

        // The sync runs on the AsyncTask's background thread; onPostExecute runs on the main
        // thread, and the safe call skips the spinner when the view is already gone.
        val task = object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                val cardDataProvider = DataProviders.from(this@FeedFragment).get(CardDataProvider::class.java)!!
                cardDataProvider.sync(true)
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                swiperefresh?.isRefreshing = false
            }
        }
        task.execute()
    }

    override fun onPause() {
        // Mirrors onResume, so no card updates reach the fragment while it is paused.
        appBarLayout.removeOnOffsetChangedListener(this)
        val cardsDataProvider = DataProviders.from(this).get(CardDataProvider::class.java)!!
        cardsDataProvider.unsubscribe(updateReceiver)
        isSubscribed = false

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Safe call because the view reference may already be cleared after super.onDestroyView.
        feedlist?.close()
    }

    private fun onCardsUpdated() {
        Log.d("Card", "onCardsUpdated()")
        // Any card update ends a running pull-to-refresh spinner, even before the refresh task
        // finishes.
        swiperefresh.isRefreshing = false
        feedlist?.onCardsUpdated()
    }

    /**
     * Builds ten title/body pairs in order; the array is spread into showTutorialIfNecessary.
     */
    private fun getTutorialFeedPages(): Array<Pair<CharSequence, CharSequence>> {
        val result = ArrayList<Pair<CharSequence, CharSequence>>()

        result.add(create(getString(R.string.home_tutorial_title_1), getString(R.string.home_tutorial_body_1)))
        result.add(create(getString(R.string.home_tutorial_title_2), getString(R.string.home_tutorial_body_2)))
        result.add(create(getString(R.string.home_tutorial_title_3), getString(R.string.home_tutorial_body_3)))
        result.add(create(getString(R.string.home_tutorial_title_4), getString(R.string.home_tutorial_body_4)))
        result.add(create(getString(R.string.home_tutorial_title_5), getString(R.string.home_tutorial_body_5)))
        result.add(create(getString(R.string.home_tutorial_title_6), getString(R.string.home_tutorial_body_6)))
        result.add(create(getString(R.string.home_tutorial_title_7), getString(R.string.home_tutorial_body_7)))
        result.add(create(getString(R.string.home_tutorial_title_8), getString(R.string.home_tutorial_body_8)))
        result.add(create(getString(R.string.home_tutorial_title_9), getString(R.string.home_tutorial_body_9)))
        result.add(create(getString(R.string.home_tutorial_title_10), getString(R.string.home_tutorial_body_10)))

        return result.toTypedArray()
    }

    /**
     * Passes the centre of the tapped view in window coordinates as "cx"/"cy"; a 48×48 view at
     * (100, 40) gives cx 124 and cy 64.
     */
    private fun openPractical(v: View) {
        val app = CoreApp.from(v.context)

        val options = Bundle()
        val anchorLoc = IntArray(2)
        v.getLocationInWindow(anchorLoc)
        options.putInt("cx", anchorLoc[0] + v.width / 2)
        options.putInt("cy", anchorLoc[1] + v.height / 2)

        app.open(v.context, app.uriBuilder.setPath("practical").build(), options)
    }

    /**
     * Same centre calculation as openPractical, but sent as intent extras to SearchActivity.
     */
    private fun openSearch(v: View) {
        val myIntent = Intent(v.context, SearchActivity::class.java)
        val anchorLoc = IntArray(2)
        v.getLocationInWindow(anchorLoc)
        val options = Bundle()
        options.putInt("cx", anchorLoc[0] + v.width / 2)
        options.putInt("cy", anchorLoc[1] + v.height / 2)
        myIntent.putExtras(options)
        startActivity(myIntent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The view carrying the menu item's id is looked up in this fragment's layout; if none
        // exists nothing opens, yet the item still counts as handled.
        if (item.itemId ==  R.id.btn_practical) {
            this.view?.findViewById<View>(item.itemId)?.let {
                openPractical(it)
            }
            return true
        }
        if (item.itemId ==  R.id.btn_search) {
            this.view?.findViewById<View>(item.itemId)?.let {
                openSearch(it)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Argument key read in onViewCreated to decide whether to play the launch animation.
         */
        const val EXTRA_INITIAL_LAUNCH = "MainActivity.Extra.Initial_LAUNCH"
        private const val TUTORIAL_FEED = "TUTORIAL_FEED"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Insets are handled only on API 20 and newer.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(view) { view, insets, initialState ->
                toolbar.setMargin(top = insets.systemWindowInsetTop)
                // Bottom padding is the inset plus the initial padding, so repeated inset passes
                // do not add up.
                feedlist.setPadding(feedlist.paddingLeft, feedlist.paddingTop, feedlist.paddingRight, insets.systemWindowInsetBottom + initialState.paddings.bottom)
                tutorialView.setMargin(bottom = insets.systemWindowInsetBottom)
            }
            view.requestApplyInsets()
        }

        collapsingToolbarLayout.setContentScrimResource(R.drawable.titlebar_container)
        // Threshold is 16 dp plus status bar padding plus toolbar height; at density 2 with 48 px
        // and 112 px that is 32 + 48 + 112 = 192 px, the same value onOffsetChanged compares
        // against.
        collapsingToolbarLayout.scrimVisibleHeightTrigger = ScreenUtils.dp2px(view.context, 16f).toInt() + StyleUtil.getStatusBarPadding(view.context) + resources.getDimensionPixelSize(R.dimen.feed_toolbar_height)
        collapsingToolbarLayout.setStatusBarScrimResource(R.drawable.titlebar_container)

        CoreApp.from(view.context).announceMenuitemChange("com.briterio.feed")

        // Centre the logo vertically in the window until the intro animation moves it back
        coordinatorLayout?.afterLayout {
            if (activity != null) {
                val window = activity!!.window
                val decorView = window.decorView
                // Half the height difference; with a 2000 px window and a height of 400 px the
                // logo moves down 800 px.
                val offset = (decorView.height - height) / 2f
                img_logo.translationY = offset
            }
        }

        btn_search.setOnClickListener { v ->
            openSearch(v)
        }
        btn_practical.setOnClickListener { v ->
            openPractical(v)
        }


        // On initial launch the app bar is stretched over the whole screen and the list hidden
        // until the delayed animation below runs.
        if (arguments?.getBoolean(EXTRA_INITIAL_LAUNCH, false) == true) {
            val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            appBarLayout.layoutParams = params
            feedlist.visibility = View.GONE

            // The null check stops the animation if the view was destroyed within the 100 ms
            // delay.
            appBarLayout.postDelayed({
                if (coordinatorLayout == null)
                    return@postDelayed

               img_logo?.animate()?.translationY(0f)?.start()

                // The app bar's new wrap-content params only take effect on the next layout pass,
                // so the 600 ms ChangeBounds started afterwards still animates from full screen
                // down.
                val transition = ChangeBounds()
                transition.duration = 600
                val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                appBarLayout?.layoutParams = params

                TransitionManager.beginDelayedTransition(coordinatorLayout, transition)

                val transitionSet = TransitionSet().setOrdering(TransitionSet.ORDERING_TOGETHER)
                        .addTransition(Fade(Fade.IN).setInterpolator(TimeInterpolator { input -> input }))
                        .addTransition(Slide(Gravity.BOTTOM))
                        .setDuration(400)

                feedlist.visibility = View.VISIBLE

                // Hiding the children before the 400 ms Fade plus Slide and showing them
                // afterwards makes them all animate in together; with no children both loops do
                // nothing.
                for (i in 0..feedlist.childCount - 1) {
                    val child = feedlist.getChildAt(i)
                    child.visibility = View.INVISIBLE
                }

                TransitionManager.beginDelayedTransition(feedlist, transitionSet)

                for (i in 0..feedlist.childCount - 1) {
                    val child = feedlist.getChildAt(i)
                    child.visibility = View.VISIBLE
                }
            }, 100)
        }

        // After 1500 ms the tutorial is offered, and a view is tracked only if it actually became
        // visible.
        tutorialView.postDelayed({
            tutorialView?.let { tutorialView ->
                tutorialView.showTutorialIfNecessary(TUTORIAL_FEED, *getTutorialFeedPages())

                if (tutorialView.visibility == View.VISIBLE) {
                    Analytics.getAnalytics().trackTutorialView("newsfeed")
                }
            }
        }, 1500)

        swiperefresh.setOnRefreshListener(this)

    }


    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        collapsingToolbarLayout?.let {
            // Visible height below the trigger counts as collapsed: e.g. height 600 with offset
            // -450 leaves 150 < 192, giving small icons and a fading-in title; otherwise big icons
            // are shown and the title fades out.
            if (it.height + verticalOffset < it.scrimVisibleHeightTrigger) {
                btn_search.setImageResource(R.drawable.ico_search_android)
                btn_practical.setImageResource(R.drawable.ico_practical_android)
                txt_toolbar_title.animate().alpha(1f)
            }
            else {
                btn_search.setImageResource(R.drawable.ico_search_big_android)
                btn_practical.setImageResource(R.drawable.ico_practical_big_android)
                txt_toolbar_title.animate().alpha(0f)
            }
        }
    }
}
