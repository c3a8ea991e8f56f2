/*
 * Shows one overflow menu entry as a row with a title and an icon, and opens the entry's link when
 * tapped. The icon is tinted once after inflation. The bind method then fills the row from a
 * TabbarItem and tracks each tap.
 */
package com.briterio.base.tabs.more

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.application.util.getDrawable
import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.ui.util.getActivity
import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.R
import com.briterio.base.analytics.Analytics
import com.briterio.base.tabs.TabbarItem
import com.briterio.base.util.StyleUtil
import com.squareup.picasso.Picasso

class MoreListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IBindableView<TabbarItem> {

    override fun onFinishInflate() {

        super.onFinishInflate()

        // The tint is the background attribute of the menu list item style, falling back to white
        // when the style lacks it.
        val colorOn = StyleUtil.getColorFromStyle(
            context,
            R.style.menu_listitem_more,
            android.R.attr.background,
            Color.WHITE
        )

        findViewById<ImageView>(R.id.imgIcon)
            .setColorFilter(colorOn)
    }

    override fun bind(model: TabbarItem) {

        findViewById<NoveTextView>(R.id.txtTitle)
            .text = model.title

        // A named icon is looked up as a drawable called "ico_menu_" plus the name, so the name
        // "home" looks up ico_menu_home.
        if (model.iconName != null) {

            findViewById<ImageView>(R.id.imgIcon)
                .setImageDrawable(getDrawable(context, "ico_menu_" + model.iconName))
        }

        // When both icon fields are set, the remote image is loaded into the same view after the
        // named drawable, so it is the one left showing.
        if(model.iconUrl != null){

            // The image variant is picked for a 40 dp size in pixels.
            val actualUrl = model.iconUrl.getUrl(ScreenUtils.dp2px(context, 40.0f).toInt())

            if(actualUrl != null) {

                Picasso.with(context).load(actualUrl)
                    .into(findViewById<ImageView>(R.id.imgIcon))
            }
        }

        // Each bind replaces the earlier click listener, so a reused row always opens its current
        // item.
        setOnClickListener {

            // The link runs with the hosting activity when one is found, otherwise with the view's
            // context.
            model.link.executeAction(getActivity(this) ?: context)

            Analytics.getAnalytics().trackMenuMoreItemSelected(
                model.id.toString(),
                model.title
            )
        }
    }
}
