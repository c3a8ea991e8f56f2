package co.selrania.android.pnssdk.gcm;

import android.os.Bundle;

import co.selrania.android.pnssdk.PnsAbstractionLayer;
import co.selrania.android.pnssdk.PnsMessage;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * GCM message handler
 * receives the Gcm notifications and call the @PnsAbstractionLayer functions to process them
 */
public class MyGcmListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A null bundle is dropped because PnsMessage(Bundle) iterates its keys. The abstraction
        // layer must already exist, or getInstance() returns null here.
        if (data != null) {
            //=====> RECEIVE MESSAGE FROM SERVER <=====
            PnsAbstractionLayer.getInstance().onPnsMessageReceived(new PnsMessage(data));
        }

        super.onMessageReceived(from, data);
    }
}
