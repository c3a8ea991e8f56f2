@file:JvmName("EditionKt")

package com.briterio.edition.model.database.entity

import android.content.Context
import co.selrania.android.orm.type.ISO8601Date
import com.briterio.base.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Formats the dates of this edition in a human readable format.
 * The format is customizable in resources using 'intake_selectedition_date_long' and 'intake_selectedition_date_range'
 */
fun Edition.getFormattedDates(
        context: Context,
        longFormat: () -> String = { context.getString(R.string.intake_selectedition_date_long) },
        rangeFormat: () -> String = { context.getString(R.string.intake_selectedition_date_range) }
): String {
    val dateFormat = SimpleDateFormat(longFormat(), Locale.getDefault())

    var fromDate: Calendar
    var toDate: Calendar
    try {
        // A null date makes !! throw, which is caught like a parse failure, so the result is an
        // empty string.
        fromDate = ISO8601Date.ISO8601.toCalendar(start_date!!)
        toDate = ISO8601Date.ISO8601.toCalendar(end_date!!)
    } catch (e: Exception) {
        return ""
    }

    // set same timezone for both dates
    time_zone?.let {
        // Day fields such as DAY_OF_YEAR are then read, and the dates formatted, in the edition's
        // zone. TimeZone returns GMT for an unknown ID.
        fromDate.timeZone = TimeZone.getTimeZone(it)
        toDate.timeZone = TimeZone.getTimeZone(it)
        dateFormat.timeZone = TimeZone.getTimeZone(it)
    }

    // move the end date back 8 hours
    toDate.add(Calendar.HOUR_OF_DAY, -8)

    // return string
    if (fromDate.get(Calendar.DAY_OF_YEAR) == toDate.get(Calendar.DAY_OF_YEAR)) {
        return dateFormat.format(fromDate.time)
    } else {
        val dateFrom = dateFormat.format(fromDate.time)
        val dateTo = dateFormat.format(toDate.time)
        // The range pattern must contain the {from} and {to} placeholders.
        return rangeFormat()
                .replace("{from}", dateFrom)
                .replace("{to}", dateTo)
    }
}
