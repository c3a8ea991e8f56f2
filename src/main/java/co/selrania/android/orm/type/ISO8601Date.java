package co.selrania.android.orm.type;

import androidx.annotation.NonNull;

import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date as its ISO 8601 text, e.g. 2024-07-05T21:30:00+02:00, kept as it came.
 */
public class ISO8601Date {

    private final String mText;

    public ISO8601Date(String text) {
        mText = text;
    }

    @NonNull
    @Override
    public String toString() {
        return mText;
    }

    public static class ISO8601 {

        private static final Pattern PATTERN = Pattern.compile(
                "(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})");

        /**
         * Parses yyyy-MM-ddTHH:mm:ss[.SSS] followed by Z, ±hh:mm or ±hhmm. The Calendar keeps the
         * text's offset as its TimeZone.
         */
        public static Calendar toCalendar(String iso8601) throws ParseException {
            final Matcher m = PATTERN.matcher(iso8601);

            if (!m.matches()) {
                throw new ParseException("Not an ISO 8601 date: " + iso8601, 0);
            }

            final String zone = m.group(8);
            final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Z".equals(zone) ? "UTC" : "GMT" + zone));
            cal.clear();
            cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                    Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));

            if (m.group(7) != null) {
                // ".5" is half a second: the fraction is read as three digits.
                cal.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
            }

            return cal;
        }
    }

    /**
     * Stores an ISO8601Date as its text.
     */
    public static class Serializer extends SerializableTextFieldType<ISO8601Date> {

        @Override
        public boolean canSerialize(Class<?> clazz) {
            return ISO8601Date.class == clazz;
        }

        @Override
        public ISO8601Date deserialize(String value) {
            return new ISO8601Date(value);
        }

        @Override
        public String serialize(Object obj) {
            return obj.toString();
        }
    }
}
