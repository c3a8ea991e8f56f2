/*
 * Asks the system connectivity service for its active network and reports whether that network is
 * connected right now.
 */
package co.selrania.android.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    /**
     * Whether there is a connected network (needs ACCESS_NETWORK_STATE).
     */
    @SuppressWarnings("deprecation")
    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and the device counts as offline; a network that is
        // still connecting counts as not connected.
        return info != null && info.isConnected();
    }
}
