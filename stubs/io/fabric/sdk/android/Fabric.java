// Stand-in for Fabric (io.fabric.sdk.android:fabric): starts the kits of the app once and finds them again by class.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits = new ArrayList<>();

    private Fabric() {
    }

    /**
     * Starts Fabric with these kits; calls after the first one change nothing.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            for (Kit kit : kits) {
                sInstance.mKits.add(kit);
                Log.d("Fabric", "started " + kit.getClass().getSimpleName());
            }
        }
        return sInstance;
    }

    /**
     * The started kit of that class, or null.
     */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (sInstance != null) {
            for (Kit kit : sInstance.mKits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}
