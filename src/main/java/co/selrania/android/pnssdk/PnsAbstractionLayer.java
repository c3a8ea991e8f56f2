package co.selrania.android.pnssdk;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 *  PushNotificationService abstraction layer
 *
 *      To receive new notifications implement {@link PnsListener} and register as listener
 *      with {@link #addPnsMessageListener(PnsListener)}
 *
 *  The PnsAbstractionLayer implements the Singleton pattern and
 *  it is singleton for the application life cycle.
 *
 *  The concrete push service has to be provided by a subclass.
 */
public abstract class PnsAbstractionLayer {

    private static final String TAG = "PnsAbstractionLayer";
    private ArrayList<PnsListener> mPnsMessageListeners;
    private static PnsAbstractionLayer instance;
    private boolean mLoggingEnabled = false;

    /**
     *  Access the PnsAbstractionLayer singleton from everywhere
     *
     *  Create the PnsAbstractionLayer subclass before the first access to
     *  PnsAbstractionLayer.getInstance()
     *
     * @return PnsAbstractionLayer singleton
     */
    public static PnsAbstractionLayer getInstance() {
        // Returns null until a subclass constructor has run, because the field is assigned only in
        // the constructor below.
        return instance;
    }

    protected PnsAbstractionLayer() {
        // Only one layer may exist per process. A second construction throws, so the instance
        // returned by getInstance() is never replaced.
        if (PnsAbstractionLayer.instance != null) {
            throw new IllegalStateException("You cannot create more than one abstraction layer");
        }
        PnsAbstractionLayer.instance = this;
        // The list is created before refreshToken() so that a token callback made during
        // construction iterates an empty list rather than a null one.
        mPnsMessageListeners = new ArrayList<>();
        // This runs before any subclass field is assigned. Overrides must tolerate that, as
        // GcmAbstractionLayer does by returning early while its context is still null.
        refreshToken();
    }

    abstract public String getToken();

    abstract public String getSenderId();

    abstract public void refreshToken();

    /**
     * <b>should be called only from pnssdk framework.</b>
     *
     * will forward this Message to all listeners
     *
     * @param message
     */
    public final void onPnsMessageReceived(PnsMessage message) {
        synchronized (this) {
            logd(TAG, "onPnsMessageReceived: " + message);
            // Delivery holds the same monitor as add and remove, so other threads cannot change
            // the list mid-loop. Listeners are called in registration order.
            for (int i = 0, length = mPnsMessageListeners.size(); i < length; i++) {
                mPnsMessageListeners.get(i).onMessageReceived(message);
            }
        }
    }

    /***
     * check if given listener instance is stored as a listener
     * @param listener
     * @return
     */
    public final synchronized boolean isListener(PnsListener listener) {
        return mPnsMessageListeners.contains(listener);
    }


    /**
     * PnsMessageListeners are called as soon as a new message or token is available.
     * <p>
     * Listeners has to be refreshed their own with the relevant data!
     *
     * @param pnsListener
     *
     * @return TRUE if the listener was added, FALSE if it was already registered.
     */
    public final synchronized boolean addPnsMessageListener(PnsListener pnsListener) {
        // Duplicates are rejected, so each listener is called at most once per message or token
        // change.
        if (!mPnsMessageListeners.contains(pnsListener)) {
            return mPnsMessageListeners.add(pnsListener);
        } else {
            return false;
        }
    }

    /**
     * remove a listener
     *
     * @param pnsListener
     *
     * @return TRUE if an element was removed as a result of this call.
     *
     * @see ArrayList#remove(Object)
     */
    public final synchronized boolean removePnsMessageListener(PnsListener pnsListener) {
        return mPnsMessageListeners.remove(pnsListener);
    }

    /**
     * senderToken may be null. GcmAbstractionLayer passes null after a successful deleteToken().
     */
    public void onTokenChanged(@Nullable String senderToken) {
        synchronized (this) {
            logd(TAG, "onTokenChanged: " + senderToken);
            for (int i = 0, length = mPnsMessageListeners.size();
                    i < length;
                    i++) {
                mPnsMessageListeners.get(i).onTokenChanged(senderToken);
            }
        }
    }

    /**
     *  Enable logging for PNS-SDK. Default is disabled.
     *
     *  @param enabled Passing true enables logs for PNS-SDK.
     */
    public void setLoggingEnabled(boolean enabled) {
        mLoggingEnabled = enabled;
    }

    public void loge(String tag, String msg) {
        if (!mLoggingEnabled) {
            return;
        }
        // The concatenation turns a null msg into the text "null" before it reaches Log.
        Log.e(tag, "" + msg);
    }

    public void logd(String tag, String msg) {
        if (!mLoggingEnabled) {
            return;
        }
        Log.d(tag, "" + msg);
    }
}
