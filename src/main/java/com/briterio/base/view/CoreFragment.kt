package com.briterio.base.view

import android.content.Intent
import android.view.MenuItem
import android.view.View

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.briterio.base.R
import com.briterio.search.view.SearchActivity

/**
 * Base of the screens shown inside the main activity. Fragments with a toolbar of their own pass
 * themselves as its menu listener; the search item opens the search screen.
 */
open class CoreFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId), Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            val intent = Intent(requireContext(), SearchActivity::class.java)

            // The search screen reveals itself from the centre of the search icon.
            view?.findViewById<View>(item.itemId)?.let { v ->
                val location = IntArray(2)
                v.getLocationInWindow(location)
                intent.putExtra("cx", location[0] + v.width / 2)
                intent.putExtra("cy", location[1] + v.height / 2)
            }

            startActivity(intent)
            return true
        }

        return false
    }
}
