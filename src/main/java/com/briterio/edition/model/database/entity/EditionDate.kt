package com.briterio.edition.model.database.entity

import co.selrania.android.orm.type.ISO8601Date

/**
 * One day of an edition. Days compare by value, so a day read again from a new sync equals the
 * one shown.
 */
data class EditionDate(

    @JvmField var id: Int = 0,

    /**
     * Name of the day, e.g. "Friday".
     */
    @JvmField var name: String? = null,

    /**
     * Second line of the day, e.g. the date.
     */
    @JvmField var name_extra: String? = null,

    /**
     * Short form of the day, e.g. the day number.
     */
    @JvmField var name_detail: String? = null,

    /**
     * Start of the day (ISO 8601).
     */
    @JvmField var start_date: String? = null,

    /**
     * End of the day (ISO 8601).
     */
    @JvmField var end_date: String? = null,

    /**
     * Timezone the day's times are shown in.
     */
    @JvmField var time_zone: String? = null
) {

    /**
     * Start of the day in epoch millis; 0 when missing or unparsable.
     */
    val startMillis: Long
        get() = toMillis(start_date)

    /**
     * End of the day in epoch millis; 0 when missing or unparsable.
     */
    val endMillis: Long
        get() = toMillis(end_date)

    private fun toMillis(date: String?): Long {
        if (date.isNullOrEmpty()) return 0
        return try {
            ISO8601Date.ISO8601.toCalendar(date).timeInMillis
        } catch (e: Exception) {
            0
        }
    }
}
