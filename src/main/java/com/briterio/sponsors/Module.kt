package com.briterio.sponsors

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.sponsors.view.SponsorsFragment

class Module : IModule {

    // The "sponsors" host opens the sponsors list; other hosts get the default handling.
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if (uri.host == "sponsors") {
            val fragment = SponsorsFragment()
            fragment.arguments = options
            return fragment
        }
        return super.open(context, uri, options)
    }
}
