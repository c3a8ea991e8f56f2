/*
 * Shows a live days, hours, minutes and seconds countdown to a card's end date. start parses the
 * date and replaces any running BriterioCountDownTimer with one that lasts until that moment; the
 * timer then calls tick once per second. stop cancels the timer and detaches it from the holder.
 * tick caches the last shown value of each unit, so a TextView and its plural label are only
 * rewritten when that unit changes. Taps are tracked and routed through openUri.
 */
package com.briterio.feed.viewholder

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.setHeight
import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R

class CountdownCardViewHolder(itemView: View) : CardViewHolder(itemView), View.OnClickListener {
    private val imgBg: ImageView
    private val container: ViewGroup
    private val txtTitle: TextView
    private val labelDays: TextView
    private val labelHours: TextView
    private val labelMinutes: TextView
    private val labelSeconds: TextView
    private val valueDays: TextView
    private val valueHours: TextView
    private val valueMinutes: TextView
    private val valueSeconds: TextView
    /**
     * Holds a reference back to this holder until clear() runs.
     */
    private var mCountDownTimer: BriterioCountDownTimer? = null
    /**
     * Last values written by tick; start sets them to -1 to force a refresh.
     */
    private var mDays: Int = 0
    private var mHours: Int = 0
    private var mMinutes: Int = 0
    private var mSeconds: Int = 0
    var countdownTime: Long = 0

    override fun onBind(card: Card) {
        txtTitle.text = card.title
        txtTitle.visibility = if (TextUtils.isEmpty(card.title)) View.GONE else View.VISIBLE
        container.setOnClickListener(this)
    }

    override fun stop() {
        mCountDownTimer?.clear()
        mCountDownTimer = null
    }

    override fun start() {
        // A missing card or end date, or an unparsable date, throws here and the countdown shows
        // zeros.
        try {
            val c = ISO8601Date.ISO8601.toCalendar(card!!.end_date!!)
            countdownTime = c.timeInMillis
        } catch (e: Exception) {
            countdownTime = 0
        }

        // Cancel the old timer so two timers never drive the same views.
        mCountDownTimer?.cancel()

        // -1 never equals a computed unit, so the next tick rewrites all four values and labels.
        mSeconds = -1
        mMinutes = -1
        mHours = -1
        mDays = -1

        // The duration is measured from now. If the end date is already past, Android's
        // CountDownTimer finishes at once without ticking, which leaves the zeros drawn by
        // tick(0).
        mCountDownTimer = BriterioCountDownTimer(this, countdownTime - System.currentTimeMillis(), 1000)
        // Draw zeros right away instead of waiting for the first scheduled tick.
        tick(0)
        mCountDownTimer!!.start()
    }

    fun tick(millisUntilFinished: Long) {
        // Truncated to whole seconds and clamped at zero.
        var diff = Math.max(0, (millisUntilFinished / 1000).toInt()) // = value in seconds

        val context = itemView.context
        // Worked example: 90061000 ms gives 90061 s, which splits into 1 second, 1 minute, 1 hour
        // and 1 day.
        val seconds = diff % 60
        diff = diff - seconds
        val minutes = (diff / 60) % 60
        diff = diff - (minutes * 60)
        val hours = (diff / 60 / 60) % 24
        diff = diff - (hours * 24)
        val days = diff / 60 / 60 / 24

        if (seconds != mSeconds) {
            valueSeconds.text = seconds.toString()
            // getQuantityText picks the plural form that matches the count, for example one versus
            // other.
            labelSeconds.text = context.resources.getQuantityText(R.plurals.card_countdown_seconds, seconds)
            mSeconds = seconds
        }

        if (minutes != mMinutes) {
            valueMinutes.text = minutes.toString()
            labelMinutes.text = context.resources.getQuantityText(R.plurals.card_countdown_minutes, minutes)
            mMinutes = minutes
        }

        if (hours != mHours) {
            valueHours.text = hours.toString()
            labelHours.text = context.resources.getQuantityText(R.plurals.card_countdown_hours, hours)
            mHours = hours
        }

        if (days != mDays) {
            valueDays.text = days.toString()
            labelDays.text = context.resources.getQuantityText(R.plurals.card_countdown_days, days)
            mDays = days
        }
    }

    override fun onClick(v: View) {
        trackOnClick()
        card?.let {
            openUri(v.context, it)
        }
    }

    class BriterioCountDownTimer(holder: CountdownCardViewHolder?, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        private var mHolder: CountdownCardViewHolder? = null

        init {
            this.mHolder = holder
        }

        /**
         * Dropping the holder stops any later onTick from writing into views that may now show
         * another card.
         */
        fun clear() {
            cancel()
            mHolder = null
        }

        override fun onTick(millisUntilFinished: Long) {
            if (mHolder != null) {
                mHolder!!.tick(millisUntilFinished)
            }
        }

        override fun onFinish() {
            // Cancels the timer and releases the holder once the time runs out.
            clear()
        }
    }

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): CountdownCardViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView attaches the item view itself.
            val view = inflater.inflate(R.layout.feed_card_countdown, parent, false)
            return CountdownCardViewHolder(view)
        }
    }

    init {
        imgBg = itemView.findViewById(R.id.img_bg)
        container = itemView.findViewById(R.id.container)
        txtTitle = itemView.findViewById(R.id.txt_title)
        labelDays = itemView.findViewById(R.id.label_days)
        labelHours = itemView.findViewById(R.id.label_hours)
        labelMinutes = itemView.findViewById(R.id.label_minutes)
        labelSeconds = itemView.findViewById(R.id.label_seconds)
        valueDays = itemView.findViewById(R.id.value_days)
        valueHours = itemView.findViewById(R.id.value_hours)
        valueMinutes = itemView.findViewById(R.id.value_minutes)
        valueSeconds = itemView.findViewById(R.id.value_seconds)

        // Stretch the background image to the laid-out height of the container
        container.afterLayout {
            imgBg.setHeight(container.height)
        }
    }
}
