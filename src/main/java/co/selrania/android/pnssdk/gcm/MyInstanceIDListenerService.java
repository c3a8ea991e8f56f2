package co.selrania.android.pnssdk.gcm;

import co.selrania.android.pnssdk.PnsAbstractionLayer;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Listen for a new @InstanceID
 * <p>
 * In this case use {@link PnsAbstractionLayer#refreshToken()} to trigger the token refresh for gcm.
 * <p>
 * You can define your own logic to renew an Gcm-ID - don't forget to unregister the old one.
 */

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token.

        super.onTokenRefresh();

        try {
            // The catch also covers getInstance() returning null when no abstraction layer has
            // been created yet. The new token reaches listeners later through onTokenChanged.
            PnsAbstractionLayer.getInstance().refreshToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
