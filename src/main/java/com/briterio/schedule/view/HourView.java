/*
 * Formats an hour's start time as hour and minute, in the device's 12- or 24-hour style.
 */
package com.briterio.schedule.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * One row of the hour column: the time the hour starts, in the edition's time zone.
 */
public class HourView extends TextView {

    public HourView(@NonNull Context context) {
        super(context);
    }

    public HourView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(long millis, @Nullable String timeZoneId) {
        // The pattern is chosen on each bind, so a change to the 24-hour setting shows at the next
        // bind. For example, 13:05 becomes "13:05" or "01:05" with the PM marker.
        SimpleDateFormat format = new SimpleDateFormat(DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "hh:mm a");
        // With a null zone the formatter keeps the device's default zone.
        if (timeZoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }

        setText(format.format(new Date(millis)));
    }
}
