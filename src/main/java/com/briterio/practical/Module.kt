/*
 * Turns a link with host "practical" into a PracticalFragment, passing the first path segment as
 * the integer "id" argument. Other hosts go to the default IModule handling. A credits entry with
 * an empty body yields null instead of a fragment.
 */
package com.briterio.practical

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.base.IModule
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.presentation.PracticalFragment

class Module : IModule {


    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if (uri.host == "practical") {
            // The caller's bundle is reused when given, so the id is added to it.
            val arguments = options ?: Bundle()

            val segments = uri.pathSegments

            if (segments.size != 0) {
                val id = segments[0]

                // A "credits" practical without a body is not opened
                val practical = DataProviders.from(context).get(PracticalDataProvider::class.java)!!.find(id)

                // Both checks must hold; an id with no stored practical has a null title, so it
                // fails the second check and is still opened.
                if ((practical?.body.isNullOrEmpty()) && practical?.title?.contains("credits", ignoreCase = true) == true) {
                    return null
                }


                // toInt throws NumberFormatException for a segment such as "abc".
                arguments.putInt("id", id.toInt())
            }

            val fragment = PracticalFragment()
            fragment.arguments = arguments

            return fragment
        }
        else {
            return super.open(context, uri, options)
        }
    }

}
