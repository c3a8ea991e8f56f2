/*
 * Turns a module URI into a fragment by host. A lineup URI may name a day to open through a
 * numeric path. An artists URI with a path yields null, and any other host falls to the IModule
 * default.
 */
package com.briterio.lineup

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.lineup.presentation.ArtistsFragment
import com.briterio.lineup.presentation.LineupFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        when (uri.getHost()) {
            "lineup" -> {
                val lineupFragment = LineupFragment()

                fun Bundle.putDayId(dayId: Int) { this.putInt(LineupFragment.KEY_DAY_ID, dayId) }

                lineupFragment.arguments = Bundle().apply {
                    // isDigitsOnly is true for an empty string, hence the emptiness check. For
                    // example, "/3" stores day id 3, while "/" or "/abc" store nothing.
                    uri.path?.removePrefix("/")?.let { if (TextUtils.isDigitsOnly(it) && it.isNotEmpty()) putDayId(it.toInt()) }
                }
                return lineupFragment
            }
            "artists" -> return if (uri.path.isNullOrEmpty()) ArtistsFragment().apply { arguments = options } else null
        }

        return super.open(context, uri, options)
    }
}
