/*
 * Turns a URI whose host is schedule into a ScheduleFragment, carrying a digits-only path as the
 * day id; any other host goes to the IModule default.
 */
package com.briterio.schedule

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.briterio.base.IModule
import com.briterio.base.view.CoreFragment
import com.briterio.schedule.presentation.ScheduleFragment

class Module : IModule {
    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        if ("schedule" == uri.host) {
            val fragment = ScheduleFragment()
            val args = Bundle()
            val idString = uri.path?.removePrefix("/")
            // A path of /12 gives day id 12, while an empty or non-numeric path leaves the key
            // unset.
            if(!idString.isNullOrEmpty() && TextUtils.isDigitsOnly(idString)) {
                args.putInt(ScheduleFragment.KEY_DAY_ID, idString.toInt())
            }
            fragment.arguments = args
            return fragment
        }

        return super.open(context, uri, options)
    }
}
