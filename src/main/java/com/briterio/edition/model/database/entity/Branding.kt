package com.briterio.edition.model.database.entity

import co.selrania.android.orm.type.ImageSet

/**
 * The edition's own look.
 */
data class Branding(

    /**
     * Image shown on the splash screen.
     */
    @JvmField var splash_image: ImageSet? = null
)
