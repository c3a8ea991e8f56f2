/*
 * Holds an application's trackers by key and reports the device's maker and model and its current
 * network type for them. The trackers and account id sit in protected fields that subclasses
 * share; nothing here adds to the map. The network name is worked out from the active connection
 * on each call, with nothing cached.
 */
package co.selrania.android.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The trackers of an app, by key, and what they are told about the device.
 */
public class CoreAnalyticsEnvironment {

    protected Context mContext;
    protected String mAccountId;
    protected Map<String, Tracker> mTrackers = new HashMap<>();

    public CoreAnalyticsEnvironment(@NonNull Context context, String accountId) {
        // The application context lives as long as the process, so keeping it here keeps no
        // activity or service alive.
        mContext = context.getApplicationContext();
        mAccountId = accountId;
    }

    /**
     * The tracker put under that key, or null.
     */
    public Tracker getTracker(String key) {
        // A key never put into the map gives null, so callers must check before use.
        return mTrackers.get(key);
    }

    /**
     * Maker and model, e.g. "Google Pixel 7".
     */
    @NonNull
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The active network: "NONE", "WIFI", "GPRS", "EDGE", "3G", "4G" or "UNKNOWN".
     */
    @NonNull
    @SuppressWarnings("deprecation")
    public String getNetworkConnectivityName() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing or not yet connected network gives "NONE" before any type is read.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only mobile networks have a subtype worth reading, so Ethernet, Bluetooth or VPN types
        // give "UNKNOWN" here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // For example, a mobile network with subtype NETWORK_TYPE_HSPAP falls through the grouped
        // cases to "3G", and NETWORK_TYPE_LTE gives "4G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Any subtype not listed, such as NETWORK_TYPE_CDMA, gives "UNKNOWN".
            default:
                return "UNKNOWN";
        }
    }
}
