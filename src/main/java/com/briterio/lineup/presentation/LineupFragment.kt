/*
 * Hosts the day-by-day lineup: the day selector decides which LineupDayFragment fills the
 * container, and the stage being viewed carries over when the day changes. View creation shows the
 * first-run tutorial, preselects the day from the arguments, pads the toolbar and tutorial from
 * insets and builds the toolbar menu. The radio entry is added only when the music player module
 * is present and the playlist has tracks.
 */
package com.briterio.lineup.presentation

import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import co.selrania.android.ui.util.setMargin
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.DaySelectorView
import com.briterio.base.view.EditionDateEntry
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.lineup.R
import com.briterio.playlist.model.provider.PlaylistDataProvider
import com.briterio.tutorial.view.TutorialView
import dev.chrisbanes.insetter.Insetter
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.Calendar

class LineupFragment : CoreFragment(R.layout.lineup_fragment_lineup), AdapterView.OnItemSelectedListener, Toolbar.OnMenuItemClickListener {
    companion object {
        /**
         * Passed to showTutorialIfNecessary as the identity of this tutorial.
         */
        private val TUTORIAL_LINEUP = "TUTORIAL_LINEUP"
        /**
         * Holds the day id to preselect; Module fills it from a numeric URI path.
         */
        val KEY_DAY_ID = "args.day_id"
    }

    /**
     * Soft reference to the last opened day fragment, read only to carry its stage id into the
     * next day. If the reference has been cleared, the next day opens without a stage.
     */
    private var currentFragment: SoftReference<LineupDayFragment>? = null

    /**
     * Ten title/body pages, in resource order 1 to 10.
     */
    private fun getTutorialLineupPages(): Array<Pair<CharSequence, CharSequence?>> {
        val result = ArrayList<Pair<CharSequence, CharSequence?>>()

        result.add(Pair.create(getString(R.string.lineup_tutorial_title_1), getString(R.string.lineup_tutorial_body_1)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_2), getString(R.string.lineup_tutorial_body_2)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_3), getString(R.string.lineup_tutorial_body_3)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_4), getString(R.string.lineup_tutorial_body_4)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_5), getString(R.string.lineup_tutorial_body_5)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_6), getString(R.string.lineup_tutorial_body_6)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_7), getString(R.string.lineup_tutorial_body_7)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_8), getString(R.string.lineup_tutorial_body_8)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_9), getString(R.string.lineup_tutorial_body_9)))
        result.add(Pair.create(getString(R.string.lineup_tutorial_title_10), getString(R.string.lineup_tutorial_body_10)))

        return result.toTypedArray()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).setText(R.string.lineup_title)

        requireView().findViewById<TutorialView>(R.id.tutorialView).showTutorialIfNecessary(TUTORIAL_LINEUP, *getTutorialLineupPages())

        if (requireView().findViewById<TutorialView>(R.id.tutorialView).isVisible) {
            Analytics.getAnalytics().trackTutorialView("lineup")
        }

        requireView().findViewById<DaySelectorView>(R.id.dayselector).setOnItemSelectedListener(this)

        // A bundle without the key gives -1, which skips the preselection search.
        val openDayId = arguments?.getInt(KEY_DAY_ID, -1)

        if (openDayId == null || openDayId != -1) {
            // Linear scan for the first entry whose date id equals the requested day. For example,
            // ids [7, 8, 9] with day 8 give index 1, while an absent id leaves -1 and the
            // selection untouched.
            var openIndex = -1
            var index = 0

            for (item in requireView().findViewById<DaySelectorView>(R.id.dayselector).entries) {
                val dayId = item.date.id
                if (dayId == openDayId) {
                    openIndex = index
                    break
                }
                index += 1
            }

            if (openIndex >= 0) {
                requireView().findViewById<DaySelectorView>(R.id.dayselector).setSelection(openIndex)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
                requireView().findViewById<Toolbar>(R.id.toolbar).apply { setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom) }
                // The bottom system inset becomes the tutorial's bottom margin so it isn't drawn
                // under the bottom system bar.
                requireView().findViewById<TutorialView>(R.id.tutorialView).setMargin(bottom = insets.systemWindowInsetBottom)
            }

            view.requestApplyInsets()
        }

        val coreApp = CoreApp.from(view.context)
        val menuInflater = activity?.menuInflater

        // menuInflater is null without a host activity, and then neither menu is added.
        menuInflater?.inflate(R.menu.search_menu, requireView().findViewById<Toolbar>(R.id.toolbar).menu)

        if (coreApp.hasModule("com.briterio.musicplayer") && DataProviders.from(this).get(PlaylistDataProvider::class.java).getTracks().isNotEmpty()) {
            menuInflater?.inflate(R.menu.lineup_menu_radio, requireView().findViewById<Toolbar>(R.id.toolbar).menu)
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        CoreApp.from(context!!).announceMenuitemChange("com.briterio.lineup")
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val context = context ?: return super.onMenuItemClick(item)

        // Module presence is checked again at click time, not only when the menu was built.
        if (item.itemId == R.id.btn_radio && CoreApp.from(context).hasModule("com.briterio.musicplayer")) {
            val coreApp = CoreApp.from(context)
            coreApp.open(context, coreApp.uriBuilder.setPath("audioradio").build())
            return true
        }

        return super.onMenuItemClick(item)
    }

    private fun open(date: EditionDate) {
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(date.startMillis)

        // The label joins the day, Calendar's zero-based month plus one, and the year, with no
        // separator. For example, day 5 with month index 2 gives "53" followed by the year digits.
        Analytics.getAnalytics().trackScheduleView("" + calendar.get(Calendar.DAY_OF_MONTH) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.YEAR))

        // The previous fragment's stage is kept while it is still reachable. On the first open, or
        // after the reference was cleared, forDate uses its default.
        val newContent: LineupDayFragment = if (currentFragment != null) {
            if (currentFragment!!.get() != null) {
                LineupDayFragment.forDate(date, currentFragment!!.get()!!.currentStageId)
            } else {
                LineupDayFragment.forDate(date)
            }
        } else {
            LineupDayFragment.forDate(date)
        }

        currentFragment = SoftReference(newContent)

        // replace drops the previous day fragment, so the container holds one day at a time.
        childFragmentManager.beginTransaction()
                .replace(R.id.lineup_container, newContent)
                .commit()
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, l: Long) {
        val date = (parent.getItemAtPosition(position) as EditionDateEntry).date

        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(date.startMillis)

        // Uses the same label format as open, so a single pick logs both a pick event and a
        // schedule view.
        Analytics.getAnalytics().trackLineupPickDate("" + calendar.get(Calendar.DAY_OF_MONTH) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.YEAR))

        open(date)
    }

    /**
     * Nothing is cleared; the last opened day stays shown.
     */
    override fun onNothingSelected(parent: AdapterView<*>) = Unit
}
