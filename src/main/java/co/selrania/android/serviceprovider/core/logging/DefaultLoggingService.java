/*
 * Sends each log call to logcat through one private method that drops it when disabled and clamps
 * the level. Plain messages go at DEBUG under the tag "App", and throwables at ERROR as their
 * stack trace text. Its tag rule, tagOf, is shared with FileLoggingService.
 */
package co.selrania.android.serviceprovider.core.logging;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Writes to logcat, only while enabled.
 */
public class DefaultLoggingService implements LoggingService {

    static final String TAG = "App";

    private final boolean mEnabled;

    public DefaultLoggingService(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void log(String message) {
        log(Log.DEBUG, TAG, message);
    }

    @Override
    public void log(Object tag, String message) {
        log(Log.DEBUG, tagOf(tag), message);
    }

    @Override
    public void log(Object tag, Throwable throwable) {
        log(Log.ERROR, tagOf(tag), Log.getStackTraceString(throwable));
    }

    @Override
    public void log(int level, String message) {
        log(level, TAG, message);
    }

    private void log(int level, String tag, String message) {
        if (mEnabled) {
            // Levels outside the Log priorities are brought to the nearest one (1 -> VERBOSE).
            Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag, "" + message);
        }
    }

    /**
     * Null falls back to "App", and a non-String tag such as an activity gives its class's simple
     * name.
     */
    static String tagOf(@Nullable Object tag) {
        if (tag == null) {
            return TAG;
        }
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
