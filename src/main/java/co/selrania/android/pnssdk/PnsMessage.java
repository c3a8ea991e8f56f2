package co.selrania.android.pnssdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the different values of a Push Notification. Extract them to do various things.
 */
public class PnsMessage {

    /**
     * Which fields are set depends on the constructor. The String one sets only message. The Map
     * one sets only the map. The Bundle one sets the bundle and the map, but leaves message null.
     */
    private Map<String, String> mMap;
    private Bundle mBundle;
    private String message;

    /**
     * Create a Simple Gcm Message
     *
     * @param message
     */
    public PnsMessage(String message) {
        this.message = message;
    }

    /**
     * Pass the map to extract the message from it.
     *
     * @param map
     */
    public PnsMessage(Map<String, String> map) {
        mMap = map;
    }

    public PnsMessage(Bundle bundle) {
        mBundle = bundle;

        mMap = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Every value is turned into a String. A null value becomes "null", and non-String
            // values become their toString().
            mMap.put(key, "" + bundle.get(key));
        }
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getMap() {
        return mMap;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    @Override
    public String toString() {
        // The bundle is left out. For a Bundle message, its contents already appear through mMap.
        return "PnsMessage{" +
                "message='" + message + '\'' +
                ", mMap=" + mMap +
                '}';
    }

}
