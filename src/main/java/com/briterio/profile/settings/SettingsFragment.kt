/*
 * Builds the settings screen. onViewCreated fills services_container in order: a toggle for each
 * identity provider flagged for settings, the crowd connected widget, and one titled section per
 * group of settings items from installed modules. It then shows build info and pads the toolbar
 * and version text for system window insets. onResume announces the menu item change and refreshes
 * every identity provider toggle, so toggles built once still reflect state changed elsewhere.
 * Both toolbar getters search the view on each access and yield null once the view is gone.
 */
package com.briterio.profile.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.WindowInsetsCompat

import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.Modules
import com.briterio.base.util.flattenList
import com.briterio.base.view.CoreFragment
import com.briterio.identityprovider.IdentityProvider
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.profile.R
import com.briterio.profile.view.IdentityProviderToggleLayout

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.ViewState

internal class SettingsFragment : CoreFragment( R.layout.profile_view_settings )
{
	private val toolbar get () = view?.findViewById<Toolbar>( R.id.toolbar )
	private val toolbarTitle get () = view?.findViewById<TextView>( R.id.txt_toolbar_title )

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		// Set default title
		toolbarTitle?.setText( R.string.profile_title_settings )

		// Add a toggle for each identity provider shown in settings
		val inflater = LayoutInflater.from( view.context )
		// Only providers that implement Comparable are ordered by their compareTo; when the first
		// of a pair is not Comparable the pair counts as equal, and the stable sort then keeps the
		// manager's order for it.
		IdentityProviderManager.instance.identityProviders
				.filter { it.showInSettings }
				.sortedWith { ip1, ip2 ->
					(ip1 as? Comparable<IdentityProvider>)?.compareTo(
							(ip2 ?: return@sortedWith -1)
					) ?: 0
				}
				.forEach { identityProvider ->
					(inflater.inflate(
							R.layout.profile_li_identity_toggle,
							requireView().findViewById( R.id.services_container ),
							false
					) as IdentityProviderToggleLayout).apply {
						// The toggle is inflated with the container as parent only to get its
						// layout params, so it is configured before the next line attaches it.
						configure( identityProvider )
						requireView().findViewById<LinearLayout>( R.id.services_container ).addView( this )
					}
				}

		// Configure crowd connected profile toggle container
		view.context.applicationContext.let {
			(it as CoreApp).getWidget(
					view.context,
					"com.briterio.crowdconnected",
					"featuretoggle",
					requireView().findViewById( R.id.services_container ),
					null
			)
		}

		// Load plugin settings items
		CoreApp.from( view.context ).let { app ->
			Modules.MODULES
					.filter { app.hasModule(it) }
					.map { app.getModuleFeature(it, IModule::class.java) }
					.map { it?.getSettingItems(view.context) }
					.filterNotNull()
					.flattenList()
					.sortedWith { item1, item2 -> item1.compareTo(item2) }
					.groupBy { it.section }
					.forEach { sectionData ->
						val (section, items) = sectionData
						// Sections appear in the order groupBy first meets them in the sorted
						// list, so a section's position follows its lowest-sorting item, and items
						// inside keep that sorted order. Modules without an IModule feature or
						// without items add nothing.
						LayoutInflater.from( view.context ).inflate(
								R.layout.profile_view_settings_section,
								requireView().findViewById(R.id.services_container),
								false
						).apply {
							findViewById<TextView>( R.id.txtSectionTitle ).text =
									section
							items
									.map { it.view }
									.forEach {
										findViewById<ViewGroup>( R.id.section_item_container )
												.addView( it )
									}
							requireView().findViewById<LinearLayout>( R.id.services_container ).addView( this )
						}
					}
		}

		requireView().findViewById<TextView>( R.id.txtVersionInfo ).apply {
			text = getString( R.string.app_build_info )
		}

		// Apply window insets on API 20 and up
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH )
		{
			// Turning off fitsSystemWindows stops the toolbar from applying insets itself, so the
			// listener below is the only place the top inset is added.
			toolbar?.apply { fitsSystemWindows = false }
			// Read once, before any insets arrive, so each inset pass sets base plus inset instead
			// of stacking onto padding already grown by an earlier pass.
			val baseBottomPadding = requireView().findViewById<TextView>( R.id.txtVersionInfo ).paddingBottom
			Insetter.setOnApplyInsetsListener( view ) { _: View, insets: WindowInsetsCompat, _: ViewState ->
				toolbar?.apply {
					setPadding( paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom )
				}
				requireView().findViewById<TextView>( R.id.txtVersionInfo ).apply {
					setPadding( paddingLeft, paddingTop, paddingRight, baseBottomPadding + insets.systemWindowInsetBottom )
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()

		// Announce menu item change
		CoreApp.from( view!!.context ).apply {
			announceMenuitemChange( "com.briterio.profile" )
		}

		// Refresh all IdentityProviderToggles
		requireView().findViewById<LinearLayout>( R.id.services_container )
				.children
				.mapNotNull { it as? IdentityProviderToggleLayout }
				.forEach { it.refreshState() }
	}
}
