package co.selrania.android.analytics;

import android.util.Log;

/**
 * Logs what trackers send to logcat, while enabled (it starts disabled).
 */
public class AnalyticsLogger {

    private static final String TAG = "Analytics";

    private boolean mEnabled;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void log(String tracker, String message) {
        if (mEnabled) {
            Log.d(TAG, tracker + ": " + message);
        }
    }
}
