// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): its set-up with the app id.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String sApplicationId;
    private static Context sContext;

    private FacebookSdk() {
    }

    public static synchronized void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static synchronized void sdkInitialize(Context context) {
        // Only setApplicationId sets the id here, whereas the Facebook SDK also reads it from the
        // manifest.
        if (sApplicationId == null || sApplicationId.isEmpty()) {
            throw new FacebookException("A Facebook application id must be set before initializing the SDK");
        }
        sContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        if (sContext == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first");
        }
        return sContext;
    }
}
