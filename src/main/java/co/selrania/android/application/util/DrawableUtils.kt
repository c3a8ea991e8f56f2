package co.selrania.android.application.util

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import co.selrania.android.media.graphics.ResourceUtils

/**
 * The drawable resource of the app with that name, e.g. "ico_menu_info", or null when there is none.
 */
fun getDrawable(context: Context, name: String): Drawable? {
    val id = ResourceUtils.getDrawableId(context, name)
    return if (id == 0) null else ContextCompat.getDrawable(context, id)
}
