/*
 * Fetches, stores and deletes a GCM registration token for the sender id a subclass supplies, and
 * passes each change to the base layer's listeners. Fetching runs on an AsyncTask and deleting on
 * a new thread; both end in onTokenChanged, which records the token that getToken returns and then
 * notifies listeners.
 */
package co.selrania.android.pnssdk.gcm;

import android.content.Context;
import android.os.AsyncTask;

import co.selrania.android.pnssdk.PnsAbstractionLayer;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Google Cloud messaging (GCM)  push notification abstraction layer
 */
public abstract class GcmAbstractionLayer extends PnsAbstractionLayer {

    private Context mContext;

    /**
     * Used to store the token
     */
    private String mToken;
    private String TAG = "GcmAbstractionLayer";

    /**
     * Initialise the @see GcmAbstractionLayer
     *
     * @param context
     */
    public GcmAbstractionLayer(Context context) {
        super();

        mContext = context;

        // The superclass constructor already calls refreshToken, but mContext is still null then,
        // so that call returns at once; this call is the one that starts the fetch.
        refreshToken();
    }

    @Override
    public void refreshToken() {
        // Without a context or sender id the refresh silently does nothing, whereas deleteToken
        // throws.
        if (mContext == null || getSenderId() == null) {
            return;
        }

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                InstanceID instanceID = InstanceID.getInstance(mContext);
                String token = null;
                try {
                    token = instanceID.getToken(getSenderId(), "GCM", null);
                } catch (IOException e) {
                    e.printStackTrace();
                    loge(TAG, "Error on refresh token: " + e);
                }
                return token;
            }

            @Override
            protected void onPostExecute(String token) {
                // A failed fetch returns null, so listeners hear only of real tokens and the
                // stored token stays unchanged.
                if (token != null) {
                    onTokenChanged(token);
                }
            }
        }.execute();
    }

    public void deleteToken() {
        if (mContext == null || getSenderId() == null) {
            throw new RuntimeException("context and senderID have to be set before unregistering");
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        InstanceID instanceID = InstanceID.getInstance(mContext);
                        try {
                            instanceID.deleteToken(getSenderId(), "GCM");
                            // Runs on the worker thread and only after a successful delete, so
                            // listeners get null and getToken returns null afterwards.
                            getInstance().onTokenChanged(null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    @Override
    public synchronized void onTokenChanged(String senderToken) {
        // Stored before notifying, so a listener calling getToken from its callback sees the new
        // value.
        mToken = senderToken;
        super.onTokenChanged(senderToken);
    }

    @Override
    public String getToken() {
        return mToken;
    }
}
