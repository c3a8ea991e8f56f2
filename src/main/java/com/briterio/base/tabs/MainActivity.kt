package com.briterio.base.tabs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.application.util.getDrawable

import com.briterio.base.AppNotificationManager
import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.Modules
import com.briterio.base.R
import com.briterio.base.analytics.Analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.more.MoreFragment
import com.briterio.base.view.CoreActivity
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.edition.model.provider.EditionDataProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * The home screen: a tab bar made of the edition's first four menu items, plus a More tab that
 * lists the rest. A tab runs its item's link; the screens it opens are shown in R.id.content. The
 * deep link this activity is started with is opened through CoreApp.open.
 */
class MainActivity : CoreActivity() {

    companion object {
        private const val TAB_MORE = 4
    }

    private val editionDataProvider by lazy { DataProviders.from(this)[EditionDataProvider::class.java] }

    private lateinit var tabbar: BottomNavigationView

    private var tabs = listOf<TabbarItem>()
    /** The module that shows each tab's link, by tab index; null for links no module shows. */
    private var tabModules = listOf<String?>()
    /** Picasso holds targets weakly, so the icon targets are kept here. */
    private val iconTargets = mutableListOf<Target>()
    /** True while a tab runs its link: the screen it opens replaces the content instead of stacking. */
    private var openingTab = false
    /** The tab marked in the tab bar. */
    private var currentTab = 0

    private val menuReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            markCurrentTab()
        }
    }

    private val editionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            buildTabs()
            if (supportFragmentManager.findFragmentById(R.id.content) == null) {
                openTab(0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        tabbar = findViewById<BottomNavigationView>(R.id.tabbar)!!
        tabbar.setOnNavigationItemSelectedListener { item ->
            openTab(item.itemId)
            true
        }
        buildTabs()

        CoreApp.from(this).subscribe(menuReceiver)
        editionDataProvider.subscribe(editionReceiver)

        if (savedInstanceState == null) {
            openTab(0)
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onDestroy() {
        CoreApp.from(this).unsubscribe(menuReceiver)
        editionDataProvider.unsubscribe(editionReceiver)
        super.onDestroy()
    }

    private fun handleIntent(intent: Intent) {
        intent.getStringExtra(AppNotificationManager.EXTRA_PUSH_TITLE)?.let {
            Analytics.getAnalytics().trackPushNotificationOpened(it)
        }
        intent.getStringExtra(AppNotificationManager.EXTRA_REMINDER_NAME)?.let {
            Analytics.getAnalytics().trackLocalNotificationOpened(it)
        }

        intent.data?.let { CoreApp.from(this).open(this, it) }
    }

    /**
     * Shows the fragment of a page. A page opened by a tab replaces what is shown; any other page
     * is stacked on it, so back returns to the tab.
     */
    fun open(fragment: CoreFragment, page: Uri) {
        if (!openingTab && supportFragmentManager.findFragmentById(R.id.content) != null) {
            // Stacked once a running transaction is done, so that a page that hands its link on
            // while it is being shown (PracticalFragment) has left first.
            tabbar.post { showFragment(fragment, true) }
        } else {
            showFragment(fragment, false)
        }
    }

    /**
     * Back from a page while it is being shown (a page that leaves after handing its link on) comes
     * while the fragment manager runs that transaction: the page is popped once it is done.
     */
    override fun onBackPressed() {
        try {
            super.onBackPressed()
        } catch (e: IllegalStateException) {
            supportFragmentManager.popBackStack()
        }
    }

    private fun showFragment(fragment: Fragment, stack: Boolean) {
        if (isFinishing || supportFragmentManager.isStateSaved) {
            return
        }

        if (stack) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content, fragment)
                    .addToBackStack(null)
                    .commit()
        } else {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.content, fragment)
                    .commitNow()
        }
    }

    private fun openTab(index: Int) {
        if (index == TAB_MORE) {
            showFragment(MoreFragment(), false)
        } else if (index < tabs.size) {
            val tab = tabs[index]
            openingTab = true
            try {
                tab.link.executeAction(this)
            } finally {
                openingTab = false
            }
            Analytics.getAnalytics().trackMenuItemSelected(tab.id.toString(), tab.title)
        } else {
            return
        }

        currentTab = index
        tabbar.menu.findItem(index)?.isChecked = true
    }

    /**
     * The first four valid menu items, in the order MoreFragment skips them, shown sorted by their
     * order; a More tab when there are more.
     */
    private fun buildTabs() {
        val items = editionDataProvider.edition?.menu_items?.mapNotNull { TabbarItem.fromEditionMenuItem(it) } ?: emptyList()

        tabs = items.take(4).sortedBy { it.order }
        tabModules = tabs.map { moduleOf(it.link) }
        iconTargets.clear()

        val menu = tabbar.menu
        menu.clear()
        for ((index, tab) in tabs.withIndex()) {
            val menuItem = menu.add(Menu.NONE, index, index, tab.title)
            tab.iconName?.let { getDrawable(this, "ico_menu_$it") }?.let { menuItem.icon = it }

            tab.iconUrl?.getUrl(ScreenUtils.dp2px(this, 24f).toInt())?.let { url ->
                val target = object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        menuItem.icon = BitmapDrawable(resources, bitmap)
                    }

                    override fun onBitmapFailed(errorDrawable: Drawable?) {}

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                }
                iconTargets.add(target)
                Picasso.with(this).load(url).into(target)
            }
        }

        if (items.size > 4) {
            menu.add(Menu.NONE, TAB_MORE, TAB_MORE, R.string.menu_icon_title_more).setIcon(R.drawable.ico_menu_more)
        }

        menu.findItem(currentTab)?.isChecked = true
    }

    /**
     * The module whose screen shows an internal link, found by asking the modules as CoreApp.open
     * does.
     */
    private fun moduleOf(link: ItemLink): String? {
        if (link.actionType != ItemLink.ActionType.InternalLink || link.internal_url == null) {
            return null
        }
        val app = CoreApp.from(this)
        val uri = Uri.parse(link.internal_url)
        return Modules.MODULES.firstOrNull {
            app.hasModule(it) && try {
                app.getModuleFeature(it, IModule::class.java)?.open(this, uri, null) != null
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Marks the tab of the module that announced itself last; a module no tab shows leaves the mark
     * where it is.
     */
    private fun markCurrentTab() {
        val index = tabModules.indexOf(CoreApp.from(this).currentMenuitem ?: return)
        if (index >= 0) {
            currentTab = index
            tabbar.menu.findItem(index)?.isChecked = true
        }
    }
}
