package com.briterio.base

import android.view.View

/**
 * A row a module adds to the settings screen, listed under its section title. Items sort by order.
 */
class SettingItem(
    val section: String,
    val view: View,
    val order: Int = 0
) : Comparable<SettingItem> {

    override fun compareTo(other: SettingItem): Int = order.compareTo(other.order)
}
