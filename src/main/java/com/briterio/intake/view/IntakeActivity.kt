/*
 * Runs the onboarding: it gathers intake steps from every enabled module and every loaded identity
 * provider, sorts them by priority, and shows them as pages that can't be swiped. Steps that show
 * an indicator get consecutive indicator positions, and the progress indicator follows them while
 * paging and fades out on steps without one. moveToNextPage advances one page and, from the last
 * one, starts the app's launch intent as a fresh task and closes this activity.
 */
package com.briterio.intake.view

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.Modules
import com.briterio.base.R
import com.briterio.base.util.flattenList
import com.briterio.base.view.CoreActivity
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.intake.IntakeStep
import com.briterio.intake.adapter.IntakePagerAdapter

import kotlinx.android.synthetic.main.intake_activity.*

/**
 * Activity for the app intake.
 * From this activity, the pages of the intake steps are loaded that can be used to setup certain properties of the app.
 */
class IntakeActivity : CoreActivity(), ViewPager.OnPageChangeListener {

    companion object {

        /**
         * Reads IdentityProviderManager's lateinit instance through loadSteps, so
         * IdentityProviderManager.initialize must have run first.
         */
        fun shouldShowIntake(context: Context): Boolean {
            return this.loadSteps(context).isNotEmpty()
        }

        private fun loadSteps(context: Context): List<IntakeStep> {

            val app = CoreApp.from(context)
            val modules: List<IModule?> = Modules.MODULES
                    .filter { app.hasModule(it) }
                    .map { app.getModuleFeature(it, IModule::class.java) }

            // A module whose feature lookup gave null yields a null entry here, which
            // filterNotNull drops below.
            val moduleSteps = modules.map { it?.getIntakeSteps(context) }
            val identitySteps = IdentityProviderManager.instance.identityProviders.map { it.getIntakeSteps(context) }

            // sortedBy is stable, so steps with equal priority keep module steps ahead of identity
            // provider steps.
            return (moduleSteps + identitySteps)
                    .filterNotNull()
                    .flattenList()
                    .sortedBy { it.priority }
        }
    }

    private var steps = listOf<IntakeStep>()
    private var currentPage = -1
    // Maps each page index to its position among steps that show an indicator, or -1 for steps
    // that don't.
    private var stepIndicatorIndexes = mutableMapOf<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.intake_activity)
        viewpager.setPagingEnabled(false)
        viewpager.addOnPageChangeListener(this)
        updateData()
    }

    private fun updateData() {
        steps = loadSteps(this)
        stepIndicatorIndexes = mutableMapOf()
        var count = 0
        // For steps that show, don't show and show an indicator, the map becomes {0:0, 1:-1, 2:1}
        // and the indicator gets a page count of 2.
        for ((index, step) in steps.withIndex()) {
            if (step.getShowIndicator()) {
                stepIndicatorIndexes[index] = count
                count++
            } else {
                stepIndicatorIndexes[index] = -1
            }
        }
        viewpager.adapter = IntakePagerAdapter(supportFragmentManager, steps)
        progressIndicator.setPageCount(count)
        // Runs the fade logic once for the page shown after the adapter is set.
        onPageSelected(viewpager.currentItem)
    }

    fun moveToNextPage() {
        val itemIndex = this.viewpager.currentItem
        // The last page is at adapter count minus one; on it the launch intent is started with the
        // clear-task and new-task flags so the intake task is replaced.
        if (itemIndex == this.viewpager.adapter?.count?.minus(1)) {
            (packageManager.getLaunchIntentForPackage(packageName))?.run {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }.let {
                startActivity(it)
            }
            finish()
        } else {
            this.viewpager.currentItem = this.viewpager.currentItem + 1
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val currentIndex = stepIndicatorIndexes[position]
        if (currentIndex != null && currentIndex >= 0) {
            // Adds the swipe fraction so the indicator moves between positions, e.g. indicator
            // index 1 at offset 0.5 gives 1.5.
            progressIndicator.setCurrentIndex(currentIndex + positionOffset)
        }
    }

    override fun onPageSelected(position: Int) {
        val currentIndex = stepIndicatorIndexes[position]
        // Cancels a running fade so an older animation can't finish after the new target is set.
        progressIndicator.animate().cancel()
        progressIndicator.animate()
                .alpha(if (currentIndex != null && currentIndex >= 0) 1f else 0f)
                .start()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    // Lets a page override the fade chosen in onPageSelected; the next page selection sets it
    // again.
    fun setIndicatorShown(shown: Boolean) {
        progressIndicator.animate()
                .alpha(if (shown) 1f else 0f)
                .start()
    }

}
