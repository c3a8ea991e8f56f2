/*
 * Fills a list row from a Sponsors entity. It sets the name, keeps the sponsor's link in a public
 * field, and loads the logo with Picasso at a size chosen from the screen width. When there is no
 * image URL, it shows a placeholder instead.
 */
package com.briterio.sponsors.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.selrania.android.collections.bindable.view.IBindableView

import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.sponsors.R
import com.briterio.sponsors.model.entity.Sponsors
import com.squareup.picasso.Picasso

/**
 * A row of the sponsors list: the sponsor's logo and name. It keeps the sponsor's link for the tap.
 */
class SponsorsListItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), IBindableView<Sponsors> {

    @JvmField
    var mItemLink: ItemLink? = null

    override fun bind(sponsor: Sponsors) {
        mItemLink = sponsor.link

        findViewById<TextView>(R.id.txt_title).text = sponsor.name

        val image = findViewById<ImageView>(R.id.img_sponsor)
        // Chooses the image URL for the screen width in pixels; a null image set gives null.
        val url = sponsor.image?.getUrl(resources.displayMetrics.widthPixels)
        if (url == null) {
            // Cancels any pending load first, otherwise a slower request for the row's previous
            // sponsor could still fill the image after the placeholder is set.
            Picasso.with(context).cancelRequest(image)
            image.setImageResource(R.drawable.sponsors_img_placeholder)
        } else {
            Picasso.with(context).load(url).placeholder(R.drawable.sponsors_img_placeholder).into(image)
        }
    }
}
