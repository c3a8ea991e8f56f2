/*
 * Plain data holder for one menu entry's id, name, ordering priority, icon name or image, and
 * optional link target.
 */
package com.briterio.edition.model.database.entity

import co.selrania.android.orm.type.ImageSet

data class EditionMenuItem(

    @JvmField var id: Int? = null,
    @JvmField var name: String? = null,
    @JvmField var priority: Int? = null,
    @JvmField var icon_name: String? = null,
    @JvmField var icon_image: ImageSet? = null,
    @JvmField var link: ItemLink? = null
)
