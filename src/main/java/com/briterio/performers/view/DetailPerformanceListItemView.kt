/*
 * Fills one performance row of a bindable list from a Performance model. bind gathers the stage
 * name and colour, the performance name, a day label and a timing string into locals, then writes
 * them into the row's TextViews in one pass. The day comes from the performance's start time, or
 * from the edition's start date when there is no distinct start and end. An optional favourite
 * button found in the layout is set up for the same performance.
 */
package com.briterio.performers.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.orm.type.ISO8601Date

import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.performers.R
import com.briterio.performers.model.database.entity.Performance

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class DetailPerformanceListItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), IBindableView<Performance> {

    /**
     * Formats the day as short weekday, day of month and short month name in the device locale.
     */
    private val dateFormat = SimpleDateFormat("EEE, d MMM", Locale.getDefault())

    override fun bind(model: Performance) {
        val artist = model.artist?.get()
        val edition_date = DataProviders.from(context).get(EditionDataProvider::class.java).findEditionDate(model.edition_day_id)
        var name: String? = null
        var date: String? = null
        var timingInfo: String? = null
        // -1 marks "no stage colour", so the text colours are changed only when a stage set this
        // value.
        var color: Int = -1
        var stage: String? = null

        // if we have a stage
        if (model.stage != null && model.stage.get() != null) {
            // set the stage name
            stage = model.stage.get().name
            // get the color
            color =
                    if (!TextUtils.isEmpty(model.stage.get().color)) Color.parseColor(model.stage.get().color)
                    else ContextCompat.getColor(context, R.color.main_brand_color)
        }

        // do we have a date time?
        name = model.name
        // TextUtils.equals treats two nulls as equal, so timing info is built only when the start
        // and end really differ and the edition date, which supplies the time zone, was found.
        timingInfo = if (TextUtils.equals(model.start_time, model.end_time) == false && edition_date != null) {
            model.getFormattedTimingInfo(context, edition_date.time_zone)
        } else null

        // format the day, falling back to the edition date when there is no time info
        if (edition_date != null) {
            var startDate : String? = null
            // The performance's own start is used only when start and end are both present and
            // differ; otherwise the day falls back to the edition's start date.
            if (!model.start_time.isNullOrEmpty() && !model.end_time.isNullOrEmpty() && model.start_time != model.end_time) startDate = model.start_time
            else startDate = edition_date.start_date

            try {
                val calendar = ISO8601Date.ISO8601.toCalendar(startDate!!)
                date = dateFormat.format(calendar.time)
            } catch (e: ParseException) {
                e.printStackTrace()
                // When the chosen timestamp cannot be parsed, the edition's name is shown in place
                // of a formatted day.
                date = edition_date.name
            }
        }

        // The favourite button exists only in some layouts that use this view, so it is set up
        // only when found.
        if (findViewById<ColoredFavoriteButton>(R.id.favoriteButton) != null) {
            findViewById<ColoredFavoriteButton>(R.id.favoriteButton).setTrackingInfo(artist?.name, "lineup")
            findViewById<ColoredFavoriteButton>(R.id.favoriteButton).setType(FavoriteButton.TYPE_PERFORMANCE)
            findViewById<ColoredFavoriteButton>(R.id.favoriteButton).bind(model)
        }


        // bind the views
        findViewById<TextView>(R.id.txtStage).text = stage
        findViewById<TextView>(R.id.txtName).text = name?.trim()
        // Visibility uses the untrimmed model name, so a name made only of spaces keeps the view
        // visible with empty text.
        findViewById<TextView>(R.id.txtName).visibility = if (!model.name.isNullOrEmpty()) View.VISIBLE else View.GONE
        // For example, date "Mon, 3 Jun" with no timing gives "Mon, 3 Jun " trimmed to "Mon, 3
        // Jun". If both are null the text is empty and the next line hides the view.
        findViewById<TextView>(R.id.txtDate).text = ((date ?: "") + " " + (timingInfo ?: "")).trim()
        findViewById<TextView>(R.id.txtDate).visibility = if (!date.isNullOrEmpty() || !timingInfo.isNullOrEmpty()) View.VISIBLE else View.GONE

        // color
        if (color != -1) {
            // The stage colour tints the stage, date and name texts, so rows from the same stage
            // share a colour.
            findViewById<TextView>(R.id.txtStage).setTextColor(color)
            findViewById<TextView>(R.id.txtDate).setTextColor(color)
            findViewById<TextView>(R.id.txtName).setTextColor(color)
        }
    }
}
