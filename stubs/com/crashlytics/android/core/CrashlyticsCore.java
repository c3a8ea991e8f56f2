// Stand-in for CrashlyticsCore (com.crashlytics.sdk.android:crashlytics-core): writes the crash log and non-fatal exceptions, with the user and keys, to logcat.
package com.crashlytics.android.core;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    private final Map<String, String> mKeys = new LinkedHashMap<>();
    private String mUserIdentifier;
    private String mUserName;
    private String mUserEmail;

    /**
     * The core of the Crashlytics kit that Fabric started.
     *
     * @throws IllegalStateException before Fabric.with started Crashlytics
     */
    public static CrashlyticsCore getInstance() {
        return Crashlytics.getInstance().core;
    }

    public synchronized void log(String message) {
        Log.d(TAG, "" + message);
    }

    public synchronized void logException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w(TAG, "non-fatal for user " + mUserIdentifier + " (" + mUserName + ", " + mUserEmail + ") keys " + mKeys, throwable);
    }

    public synchronized void setUserIdentifier(String identifier) {
        mUserIdentifier = identifier;
    }

    public synchronized void setUserName(String name) {
        mUserName = name;
    }

    public synchronized void setUserEmail(String email) {
        mUserEmail = email;
    }

    public synchronized void setString(String key, String value) {
        mKeys.put(key, value);
    }
}
