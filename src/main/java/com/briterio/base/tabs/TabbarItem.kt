/*
 * Builds menu tab entries from edition menu items, keeping only items that can be shown and
 * opened.
 */
package com.briterio.base.tabs

import co.selrania.android.orm.type.ImageSet

import com.briterio.edition.model.database.entity.EditionMenuItem
import com.briterio.edition.model.database.entity.ItemLink

data class TabbarItem(
    val id: Int,
    val title: String,
    val iconName: String?,
    val iconUrl: ImageSet?,
    val order: Int,
    var link: ItemLink
) {
    companion object {

        /**
         * Returns null unless id, name and link are all set, so callers can drop incomplete
         * entries; both icon fields may stay null, and a missing priority becomes order 0.
         */
        fun fromEditionMenuItem(item: EditionMenuItem): TabbarItem? {

            if(
                item.id != null
                && item.name != null
                && item.link != null
            ) {

                return TabbarItem(
                    item.id!!,
                    item.name!!,
                    item.icon_name,
                    item.icon_image,
                    item.priority ?: 0,
                    item.link!!
                )
            }

            return null
        }
    }
}
