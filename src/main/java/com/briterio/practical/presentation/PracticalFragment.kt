/*
 * Shows one practical entry either as a list of its children or as a detail page, choosing by
 * whether the data provider returns any children for the id. A detail entry with a link is not
 * shown at all. Its link is opened in the app, in a web view or by an outside app, and then the
 * fragment backs out. The children result is handed to the list view and closed in onDestroyView.
 * Window insets pad the toolbar top and the bottoms of the content views.
 */
package com.briterio.practical.presentation

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding

import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.practical.R
import com.briterio.practical.model.entity.Practical
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.view.PracticalDetailView
import com.briterio.practical.view.PracticalListView
import com.briterio.tutorial.view.TutorialView
import com.briterio.webview.view.WebviewActivity

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

class PracticalFragment : CoreFragment(R.layout.practical_activity) {

    /**
     * True when the entry has children; it picks the visible view and what onResume tracks.
     */
    private var mIsList: Boolean = false
    private var mData: Practical? = null


    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)

        // Falls back to Practical.ORPHAN when there is no bundle or no id in it.
        val id = arguments?.getInt("id", Practical.ORPHAN) ?: Practical.ORPHAN

        val children = DataProviders.from(this).get(PracticalDataProvider::class.java)!!.getChildren(id)

        // On a null result the fragment backs out before binding any view.
        if (children == null) {
            this.activity?.onBackPressed()
            return
        }

        // The empty result is closed here, since only the list branch hands it on; leaf entries
        // get a back arrow instead.
        if (children.size == 0) {
            children.close()
            mIsList = false
            requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ico_back, context?.theme)
            requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { activity?.onBackPressed() }
        }
        else {
            mIsList = true
        }


        // When nothing is found for the id, the toolbar shows the default practical title below.
        mData = DataProviders.from(this).get(PracticalDataProvider::class.java)!!.find(id.toString())

        requireView().findViewById<PracticalListView>(R.id.listview).isVisible = mIsList
        requireView().findViewById<PracticalDetailView>(R.id.detailView).isVisible = !mIsList

        if (mData != null) {
            requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).text = mData?.title
        }
        else {
            requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title).setText(R.string.practical_title)
        }

        // Open the link, if exists
        if (mIsList == false && mData?.link != null && TextUtils.isEmpty(mData!!.link) == false) {
            // Any exception while opening the link is swallowed, and the detail view is shown
            // instead.
            try {
                val link = mData!!.link!!

                val urlScheme      = CoreApp.from(view.context).urlScheme

                // Links in the app's own URL scheme are routed through CoreApp.open rather than
                // leaving the app.
                if (link.startsWith(urlScheme)) {
                    CoreApp.from(view.context).open(view.context, Uri.parse(link))
                }
                else if (WebviewActivity.supportsOpeningInWebview(link)) {
                    val intent = Intent(view.context, WebviewActivity::class.java)
                    intent.data = Uri.parse(link)
                    startActivity(intent)
                }
                else {
                    val linkIntent = Intent(Intent.ACTION_VIEW)
                    linkIntent.data = Uri.parse(link)
                    startActivity(linkIntent)
                }

                // Reached only if no start call above threw; the fragment then closes itself.
                activity?.onBackPressed()

                return
            }
            catch (e: Exception) { }
        }


        if (mIsList) {
            // The list view keeps the result, and onDestroyView closes it through the view's
            // collection property.
            requireView().findViewById<PracticalListView>(R.id.listview).setCollection(children)
        } else {
            if (mData != null) {
                requireView().findViewById<PracticalDetailView>(R.id.detailView).bind(mData!!)
            }
        }
        
        // Insets are handled only on API 20 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // With fitsSystemWindows off, the top inset is applied by the listener below.
            requireView().findViewById<Toolbar>(R.id.toolbar)?.setFitsSystemWindows(false)
            // Read once, before any inset pass, so repeated passes add the inset to the original
            // padding instead of stacking it.
            val basePaddingBottom = requireView().findViewById<PracticalListView>(R.id.listview).paddingBottom

            Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    requireView().findViewById<Toolbar>(R.id.toolbar)?.updatePadding(top = insets.systemWindowInsetTop)
                    requireView().findViewById<PracticalListView>(R.id.listview).updatePadding(bottom = basePaddingBottom + insets.systemWindowInsetBottom)
                    // The detail and tutorial views take the list view's bottom padding from before
                    // any inset plus the inset, not their own.
                    requireView().findViewById<PracticalDetailView>(R.id.detailView).updatePadding(bottom = basePaddingBottom + insets.systemWindowInsetBottom)
                    requireView().findViewById<TutorialView>(R.id.tutorialView).updatePadding(bottom = basePaddingBottom + insets.systemWindowInsetBottom)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()

        // Reports this module's package name as the current menu item on every resume.
        CoreApp.from(requireContext()).announceMenuitemChange("com.briterio.practical")

        if (mIsList) {
            // A list screen is tracked under an empty name.
            Analytics.getAnalytics().trackPracticalView("")
        }
        else {
            if (mData != null) {
                // title!! throws if a detail entry has a null title.
                Analytics.getAnalytics().trackPracticalView(mData!!.title!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The safe call covers the detail branch, where this fragment set no collection.
        requireView().findViewById<PracticalListView>(R.id.listview).collection?.close()
    }
}
