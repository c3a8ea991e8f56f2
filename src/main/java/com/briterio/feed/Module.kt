package com.briterio.feed

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.feed.presentation.FeedFragment

/**
 * Opens the feed for its "feed" host; every other host falls through to the base module.
 */
class Module : IModule {

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if (uri.host == "feed") {
            val arguments = options ?: Bundle()

            // While the main screen shows nothing yet, the feed is the first screen of this launch
            // and plays its intro.
            if ((context as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.content) == null) {
                arguments.putBoolean(FeedFragment.EXTRA_INITIAL_LAUNCH, true)
            }

            val fragment = FeedFragment()
            fragment.arguments = arguments
            return fragment
        }

        return super.open(context, uri, options)
    }
}
