// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): writes the logged events, with the user id and user properties, to logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new HashMap<>();
    private String mUserId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Names and parameters go unchecked here, unlike Firebase Analytics, which drops events with
     * invalid or reserved names.
     */
    public synchronized void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params + " user " + mUserId + " " + mUserProperties);
    }

    /**
     * A null value removes the property.
     */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
    }

    public synchronized void setUserId(String id) {
        mUserId = id;
    }
}
