/*
 * Shows the profile screen: a toolbar, an optional first-run tutorial, and tabs over a ViewPager
 * whose pages come from IProfileViewProvider objects picked once when ProfileAdapter is built.
 * onViewCreated wires the pager, tabs, menu, insets and title in one pass, then tells the provider
 * for the current page that it is selected. Later page changes reach onPageSelected, which again
 * notifies the provider at the pager's current item. Every view is found again through the
 * fragment's view on each access, so none is held between calls and each reads as null while no
 * view exists.
 */
package com.briterio.profile.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import co.selrania.android.ui.util.setMargin
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.preferences.UserPreferences
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.BriterioTabLayout
import com.briterio.base.view.CoreFragment
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.profile.R
import com.briterio.profile.view.providers.FavoritePoisViewProvider
import com.briterio.profile.view.providers.FavoritesViewProvider
import com.briterio.profile.view.providers.IProfileViewProvider
import com.briterio.tutorial.view.TutorialView
import com.google.android.material.tabs.TabLayout
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.util.Vector

class ProfileFragment : CoreFragment(R.layout.profile_fragment_profile), ViewPager.OnPageChangeListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // An unattached fragment has no context to open anything with, so the click is left to the
        // base class.
        val ctx = context ?: return super.onMenuItemClick(item)

        if (item.itemId == R.id.btn_settings) {
            val app = CoreApp.from(ctx)
            // The settings item opens the app's own URI with the path "settings" through CoreApp
            // and returns true to consume the click.
            app.open(ctx, app.uriBuilder.setPath("settings").build())
            return true
        }

        return super.onMenuItemClick(item)
    }

    override fun onDestroy() {
        super.onDestroy()

        if (pager != null) {
            pager!!.removeOnPageChangeListener(this)
        }
    }

    /**
     * These getters call findViewById on every access and return null whenever the fragment has no
     * view.
     */
    private val toolbar get() = this.view?.findViewById<Toolbar?>(R.id.toolbar)
    private val toolbarTitle get() = this.view?.findViewById<TextView?>(R.id.txt_toolbar_title)
    private val tutorialView get() = this.view?.findViewById<TutorialView?>(R.id.tutorialView)
    private val tabs get() = this.view?.findViewById<BriterioTabLayout?>(R.id.tabs)
    private val pager get() = this.view?.findViewById<ViewPager?>(R.id.pager)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tutorial
        tutorialView!!.showTutorialIfNecessary(TUTORIAL_PROFILE, *this.tutorialProfilePages)
        // Analytics is tracked only when showTutorialIfNecessary actually made the tutorial
        // visible, not on every visit.
        if (tutorialView!!.visibility == View.VISIBLE) {
            Analytics.getAnalytics().trackTutorialView("profile")
        }

        tabs!!.setTabMode(TabLayout.MODE_FIXED)
        val adapter = ProfileAdapter(view.context)
        pager!!.setAdapter(adapter)
        // There are at most two pages, so a limit of 2 keeps every page inflated once created.
        pager!!.setOffscreenPageLimit(2)
        pager!!.addOnPageChangeListener(this)
        // This runs after the adapter is set so the tabs take their labels from
        // ProfileAdapter.getPageTitle.
        tabs!!.setupWithViewPager(pager)

        // Get the tab that is specified in the arguments
        val tabPosition = arguments?.getInt("tab", -1) ?: -1
        // A missing "tab" argument reads as -1 and leaves the pager on its first page.
        if (tabPosition != -1) {
            pager!!.currentItem = tabPosition
        }

        // Hide the tabs when there is only one page
        tabs!!.visibility = if (adapter.count < 2) View.GONE else View.VISIBLE

        // Create the options menu
        if (activity != null) {
            val inflater = activity!!.menuInflater
            if (inflater != null) {
                inflater.inflate(R.menu.search_menu, toolbar?.menu)
                // The settings menu is inflated only when either named module is present; the
                // search menu is always added.
                if (CoreApp.from(view.context)
                                .hasModule("com.briterio.musicplayer") || CoreApp.from(view.context)
                                .hasModule("com.briterio.facebookconnect")
                ) {
                    inflater.inflate(R.menu.profile_menu_settings, toolbar?.menu)
                }
                // Clicks on either menu come back to this fragment's onMenuItemClick.
                toolbar?.setOnMenuItemClickListener(this)
            }
        }

        // Apply the window insets to the toolbar, pager and tutorial
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The toolbar stops fitting system windows itself, so the top inset is applied only
            // once, through the listener below.
            toolbar?.fitsSystemWindows = false

            Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    // The status bar inset becomes the toolbar's top padding, so the title sits
                    // below the status bar.
                    toolbar?.updatePadding(top = insets.systemWindowInsetTop)

                    // The bottom inset pads the pager and pushes the tutorial up, so neither is
                    // hidden behind the navigation bar.
                    pager?.updatePadding(bottom = insets.systemWindowInsetBottom)
                    tutorialView!!.setMargin(bottom = insets.systemWindowInsetBottom)
                }
            })
        }

        when {
            UserPreferences.isFacebookLoggedIn(view.context) -> {
                val firstname = UserPreferences.getFacebookFirstname(view.context)
                // If the stored first name is empty, the generic profile title is used even while
                // logged in; otherwise the last name is appended, with "" as its default.
                toolbarTitle?.text = if (TextUtils.isEmpty(firstname)) {
                    getString(R.string.profile_title)
                } else {
                    "$firstname ${UserPreferences.getFacebookLastname(view.context, "")}"
                }
            }
            else -> {
                toolbarTitle?.setText(R.string.profile_title)
            }
        }

        // The profile module id is announced to CoreApp after the screen is set up.
        CoreApp.from(view.context).announceMenuitemChange("com.briterio.profile")

        // Adding the listener does not report the page already shown, so its provider is told
        // directly here; an empty adapter is skipped, since getViewProvider would fail.
        if (pager!!.adapter!!.count != 0) {
            (pager!!.adapter as ProfileAdapter).getViewProvider(pager!!.currentItem).onPageSelected()
        }
    }

    override fun onPageSelected(position: Int) {
        // The provider is looked up by pager.currentItem rather than by the position argument.
        if (pager!!.adapter != null && pager!!.adapter!!.count != 0) {
            (pager!!.adapter as ProfileAdapter).getViewProvider(pager!!.currentItem).onPageSelected()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}


    /**
     * Each page object is the View returned by its provider's inflate, so isViewFromObject
     * compares that View and destroyItem removes it from the container.
     */
    class ProfileAdapter(context: Context) : PagerAdapter() {

        /**
         * Only the application context is kept, so the adapter holds no reference to the activity.
         */
        private val context = context.applicationContext
        private val providers = Vector<IProfileViewProvider>()

        init {
            // Favorites is always page 0, so the count is 1 or 2, and with 1 the tabs are hidden.
            providers.add(FavoritesViewProvider())

            val mapProvider = DataProviders.from(context).get(MapOptionsProvider::class.java)
            // The POI favorites page is added only if the explore module exists, POI data is
            // present, and map options exist and are published.
            if (CoreApp.from(context).hasModule("com.briterio.explore") && DataProviders.from(context)
                            .get(PoiDataProvider::class.java)!!.hasData()
                            && mapProvider != null && mapProvider.getMapOptions() != null
                            && mapProvider.getMapOptions()!!.published
            ) {
                providers.add(
                        FavoritePoisViewProvider()
                )
            }
        }

        fun getViewProvider(position: Int): IProfileViewProvider {
            return providers[position]
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj as View
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return providers[position].inflate(container)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return providers.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Page titles come from each provider, resolved against the application context.
            return providers[position].getPageTitle(context)
        }
    }

    /**
     * The ten title and body pairs are rebuilt from string resources on each read, so the fragment
     * must be attached when this is read.
     */
    private val tutorialProfilePages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val pages = ArrayList<Pair<CharSequence, CharSequence>>()

            pages.add(Pair.create(getString(R.string.profile_tutorial_title_1), getString(R.string.profile_tutorial_body_1)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_2), getString(R.string.profile_tutorial_body_2)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_3), getString(R.string.profile_tutorial_body_3)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_4), getString(R.string.profile_tutorial_body_4)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_5), getString(R.string.profile_tutorial_body_5)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_6), getString(R.string.profile_tutorial_body_6)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_7), getString(R.string.profile_tutorial_body_7)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_8), getString(R.string.profile_tutorial_body_8)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_9), getString(R.string.profile_tutorial_body_9)))
            pages.add(Pair.create(getString(R.string.profile_tutorial_title_10), getString(R.string.profile_tutorial_body_10)))

            return pages.toTypedArray()
        }

    companion object {

        /**
         * This key is passed to showTutorialIfNecessary, which uses it to decide whether the
         * tutorial is shown.
         */
        private const val TUTORIAL_PROFILE = "TUTORIAL_PROFILE"
    }
}
