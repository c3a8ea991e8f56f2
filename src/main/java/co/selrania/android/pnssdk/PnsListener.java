package co.selrania.android.pnssdk;

import androidx.annotation.Nullable;

/**
 * Receives the messages and token changes that a {@link PnsAbstractionLayer} hands out. Register
 * with {@link PnsAbstractionLayer#addPnsMessageListener(PnsListener)}.
 */
public interface PnsListener {

    void onMessageReceived(PnsMessage message);

    /**
     * @param token the new token, or null once the token was deleted.
     */
    void onTokenChanged(@Nullable String token);
}
