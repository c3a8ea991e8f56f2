/*
 * Holds one scheduled performance loaded by the ORM and turns its ISO 8601 start and end strings
 * into display text and epoch milliseconds. Each formatting method parses through getCal and can
 * move the calendar to a given time zone. It formats the clock time per the device's 12/24-hour
 * setting and adds a zone label only when that zone differs from the device's. A missing or
 * unparseable time yields null for text and 0 for milliseconds.
 */
package com.briterio.performers.model.database.entity;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.LazyEntity;
import co.selrania.android.orm.type.ISO8601Date;

import com.briterio.base.R;
import com.briterio.performers.model.database.repository.PerformanceRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@Entity(repositoryClass = PerformanceRepository.class)
public class Performance implements BaseEntity {
    public static String SPECIAL_ARTIST_TYPE = "special";

    @PrimaryKey @Column public int id;
    @Column @Nullable public String stage_id;
    @Column @Nullable public String name;
    @Column @Nullable public String artist_id;
    @Column @Nullable public String artist_type;
    @Column @Nullable public String start_time;
    @Column @Nullable public String end_time;
    @Column @Nullable public String edition_day_id;
    @Column public String external_id;
    @Column public int priority;
    public boolean is_placeholder = false;

    /// The date of the last update.
    public String updated_at = "";

    public String deleted_at;
    public boolean published = true;

    /**
     * Whether or not this should appear in the line up
     */
    @Column public boolean show_in_line_up = true;

    /**
     * Whether or not this should appear in the schedule
     */
    @Column public boolean show_in_schedule = true;

    /**
     * Whether or not this should appear in the intake
     */
    public boolean show_in_intake = true;

    /**
     * Being transient, these lazy links are skipped by Java serialization and by Gson's default
     * settings, and the ORM resolves them through artist_id and stage_id.
     */
    @ManyToOne(mappedBy = "artist_id") transient public LazyEntity<Artist> artist;
    @ManyToOne(mappedBy = "stage_id") transient public LazyEntity<Stage> stage;


    @Override
    public @NonNull String getId() {
        return String.valueOf(id);
    }


    @Nullable
    public Calendar getStartTimeCal() {
        // The calendar keeps the zone parsed from the string, with no override.
        return getCal(start_time, null);
    }


    @Nullable
    public String getFormattedTimingInfo(@NonNull Context context) {
        return getFormattedTimingInfo(context, null);
    }


    @Nullable
    public String getFormattedTimingInfo(@NonNull Context context, @Nullable String timezoneId) {
        final Calendar startCal = getCal(start_time, timezoneId);
        final Calendar endCal = getCal(end_time, timezoneId);
        final String startTime = getFormatted(context, startCal);
        final String endTime = getFormatted(context, endCal);
        final String separator = context.getString(R.string.lineup_artist_time_separator);

        // In 24-hour mode the result is start + separator + end with no spaces, and in 12-hour
        // mode the separator gets spaces on both sides. When the zone matches the device's, the
        // label is empty and trim drops the trailing space.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            if (DateFormat.is24HourFormat(context)) {
                return (startTime + separator + endTime + " " + getFormattedTimeZone(startCal)).trim();
            }
            else {
                return (startTime + " " + separator + " " + endTime + " " + getFormattedTimeZone(startCal)).trim();
            }
        }
        else if (!TextUtils.isEmpty(startTime)) {
            return startTime;
        }

        return null;
    }


    @Nullable
    public String getFormattedStartTimingInfo(@NonNull Context context, @Nullable String timeZoneId) {
        final Calendar startCal = getCal(start_time, timeZoneId);
        final String startTime = getFormatted(context, startCal);

        if (TextUtils.isEmpty(startTime)) {
            return null;
        }
        else {
            // The label comes from parsing start_time again in the same zone, so it agrees with
            // startCal.
            return startTime + " " + getFormattedTimeZone(timeZoneId);
        }
    }


    @Nullable
    public String getFormattedTimeZone(@Nullable String timeZoneId) {
        return getFormattedTimeZone(getCal(start_time, timeZoneId));
    }


    @Nullable
    private Calendar getCal(@Nullable String iso8601String, @Nullable String timezoneId) {
        if (iso8601String == null) {
            return null;
        }

        try {
            final Calendar cal = ISO8601Date.ISO8601.toCalendar(iso8601String);

            if (timezoneId != null) {
                // setTimeZone keeps the instant and only changes how its fields read. An unknown
                // ID falls back to GMT, as TimeZone.getTimeZone does.
                cal.setTimeZone(TimeZone.getTimeZone(timezoneId));
            }

            return cal;
        }
        catch (ParseException ex) {
            // A malformed string is treated the same as an absent one.
            return null;
        }
    }


    @Nullable
    private String getFormatted(@NonNull Context context, @Nullable Calendar cal) {
        if (cal == null) {
            return null;
        }

        // This gives e.g. 21:30 in 24-hour mode and 09:30 PM otherwise, with the AM/PM text taken
        // from the default locale.
        final SimpleDateFormat format = new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a");
        // Without this line the formatter would use the device zone instead of the calendar's.
        format.setTimeZone(cal.getTimeZone());

        return format.format(cal.getTime());
    }


    @Nullable
    private String getFormattedTimeZone(@Nullable Calendar cal) {
        if (cal == null) {
            return null;
        }

        // The test is same rules, not same ID: a zone with another ID but identical offsets and
        // DST still counts as local and gets no label.
        if (cal.getTimeZone().hasSameRules(TimeZone.getDefault())) {
            return "";
        }

        // The quoted parentheses wrap the short zone name, giving e.g. "(CET)" or "(GMT+02:00)".
        final SimpleDateFormat format = new SimpleDateFormat("'('z')'");
        format.setTimeZone(cal.getTimeZone());

        return format.format(cal.getTime());
    }



    public long getStartMillis() {
        if (start_time == null) {
            // A result of 0 stands for a missing or unparseable start.
            return 0;
        }
        else {
            try {
                final Calendar cal = ISO8601Date.ISO8601.toCalendar(start_time);

                return cal.getTimeInMillis();
            }
            catch (ParseException ex) {
                return 0;
            }
        }
    }

    public long getEndMillis() {
        if (end_time == null) {
            return 0;
        }
        else {
            try {
                final Calendar cal = ISO8601Date.ISO8601.toCalendar(end_time);

                return cal.getTimeInMillis();
            }
            catch (ParseException ex) {
                return 0;
            }
        }
    }


    public boolean isNow() {
        final long now = System.currentTimeMillis();

        // Both ends are inclusive. If end_time is missing, the end is 0 and this is false. If only
        // the start is missing, the start is 0, so this stays true until the end passes.
        return now >= getStartMillis() && now <= getEndMillis();
    }

}
