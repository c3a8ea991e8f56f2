/*
 * Maps a module URI to the fragment it should open. Host "favourites" gives a ProfileFragment
 * whose "tab" argument is chosen from the URI fragment, host "settings" gives a SettingsFragment
 * carrying the caller's options, and any other host falls through to the IModule default.
 */
package com.briterio.profile

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.profile.settings.SettingsFragment
import com.briterio.profile.view.ProfileFragment

internal class Module : IModule
{
	override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment?
	{
		if ( "favourites" == uri.host )
		{
			val fragment = ProfileFragment()
			// When options is given, "tab" is written into the caller's own bundle; "performances"
			// selects tab 0, "places" tab 1, and any other fragment leaves "tab" as the options
			// had it.
			val arguments = options ?: Bundle()

			if ( "performances" == uri.fragment )
			{
				arguments.putInt("tab", 0);
			}
			else if ( "places" == uri.fragment )
			{
				arguments.putInt("tab", 1);
			}

			fragment.arguments = arguments
			return fragment
		}
		else if ( "settings" == uri.host )
		{
			val fragment = SettingsFragment()
			fragment.arguments = options

			return fragment
		}
		return super.open( context, uri, options )
	}
}
