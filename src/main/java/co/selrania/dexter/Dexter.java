package co.selrania.dexter;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Debug tools for development builds. Each tool (plugin) is switched on by configuring it; what
 * a configured plugin reports goes to logcat under the tag "Dexter".
 */
public final class Dexter {

    private static final String TAG = "Dexter";

    private static final Map<String, HashMap<String, Object>> sPlugins = new ConcurrentHashMap<>();

    private Dexter() {
    }

    /**
     * Switches a plugin on, e.g. "co.selrania.dexter.networkmonitor" with the OkHttp builder it
     * watches under "okhttp3builder".
     */
    public static void configure(@NonNull String plugin, @NonNull HashMap<String, Object> data) {
        sPlugins.put(plugin, data);
        Log.d(TAG, plugin + " configured with " + data.keySet());
    }

    /**
     * A line from a plugin; dropped while the plugin is not configured.
     */
    public static void report(@NonNull String plugin, @NonNull String line) {
        if (sPlugins.containsKey(plugin)) {
            Log.d(TAG, plugin + ": " + line);
        }
    }
}
