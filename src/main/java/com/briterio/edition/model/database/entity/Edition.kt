package com.briterio.edition.model.database.entity

import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.orm.type.ImageSet
import java.util.Calendar

data class Edition(

    /**
     * Name of the edition.
     */
    @JvmField var name: String? = null,

    /**
     * Year of the edition.
     */
    @JvmField var year: String? = null,

    /**
     * Start date of the edition
     */
    @JvmField var start_date: String? = null,

    /**
     * End date of the edition
     */
    @JvmField var end_date: String? = null,

    /**
     * Timezone of the edition.
     * Eg: "PST" or "EST" or "GMT+01"
     */
    @JvmField var time_zone: String? = null,

    /**
     * The enabled status of augmented reality.
     */
    @JvmField var ar_enabled: Boolean = false,

    /**
     * Content URI for the partner logos.
     */
    @JvmField var partner_uri: String? = null,

    /**
     * Hex color for static map background.
     */
    @JvmField var static_map_bg_color: String? = null,

    /**
     * Image of static global map.
     */
    @JvmField var static_map_image: ImageSet? = null,

    /**
     * Identifier of the playlist of this edition.
     */
    @JvmField var playlist_uri: String? = null,

    /**
     * Instagram profile for this edition
     */
    @JvmField var instagram: String? = null,

    /**
     * Dates of this edition.
     */
    @JvmField var dates: List<EditionDate>? = null,

    /**
     * Child editions of this edition.
     */
    @JvmField var children: List<Edition>? = null,

    /**
     * An optional alias.
     */
    @JvmField var edition_alias: String? = null,

    /**
     * An optional identifier for this edition
     */
    @JvmField var route_identifier: String? = null,

    /**
     * An optional SNS topic arn.
     */
    @JvmField var sns_topic_arn: String? = null,

    @JvmField var menu_items: List<EditionMenuItem>? = null,

    @JvmField var branding: Branding? = null,

    /**
     * More Page header image file
     */
    @JvmField var more_header_image: ImageSet? = null,

    /**
     * More Page header link
     */
    @JvmField var more_header_link: ItemLink? = null
)  {

    enum class State {
        /**
         * Start or end date were not set or could not be parsed.
         */
        UNKNOWN,

        /**
         * The event did not start yet.
         */
        BEFORE,

        /**
         * The event is taking place.
         */
        DURING,

        /**
         * The event has ended.
         */
        AFTER
    }

    /**
     * Returns the current state of this edition based on its start and end date.
     */
    val currentState: State
        get() {
            // Checking both dates here means the !! calls below cannot throw.
            if( this.start_date == null || this.end_date == null )
                return State.UNKNOWN

            // Read once, so both comparisons below use the same instant.
            val now = System.currentTimeMillis()

            val fromDate: Calendar
            val toDate: Calendar
            // If either date fails to parse, the result is UNKNOWN and nothing is thrown.
            try {
                fromDate = ISO8601Date.ISO8601.toCalendar(this.start_date!!)
                toDate = ISO8601Date.ISO8601.toCalendar(this.end_date!!)
            } catch (e: Exception) {
                return State.UNKNOWN
            }

            // Comparisons use epoch millis, so the Calendar time zones do not matter. Both bounds
            // are inclusive: with an end of 18:00:00.000, now at exactly 18:00 gives DURING, and
            // one millisecond later gives AFTER. If the end is before the start, the result is
            // never DURING.
            if( now < fromDate.timeInMillis )
                return State.BEFORE

            if( toDate.timeInMillis < now )
                return State.AFTER

            return State.DURING
        }

}
