// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics): the kit, with its core and the static calls that reach the started kit.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core = new CrashlyticsCore();

    /**
     * @throws IllegalStateException before Fabric.with started Crashlytics
     */
    public static Crashlytics getInstance() {
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        if (crashlytics == null) {
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        }
        return crashlytics;
    }

    public static void log(String message) {
        // This stub's core only writes the message to logcat, while Crashlytics keeps it for the
        // next crash report.
        getInstance().core.log(message);
    }

    public static void setUserEmail(String email) {
        getInstance().core.setUserEmail(email);
    }

    public static void setBool(String key, boolean value) {
        getInstance().core.setString(key, Boolean.toString(value));
    }

    public static void setDouble(String key, double value) {
        getInstance().core.setString(key, Double.toString(value));
    }

    public static void setFloat(String key, float value) {
        getInstance().core.setString(key, Float.toString(value));
    }

    public static void setInt(String key, int value) {
        getInstance().core.setString(key, Integer.toString(value));
    }

    public static void setString(String key, String value) {
        getInstance().core.setString(key, value);
    }
}
