// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): the Facebook sign-in. There is no
// Facebook here, so it signs in the one account of this device, named by the system properties
// facebook.account.first_name and facebook.account.last_name; it needs a network connection, as
// the real sign-in does. The result reaches the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Context context = FacebookSdk.getApplicationContext();
        final FacebookCallback<LoginResult> callback = mCallback;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    callback.onError(new FacebookException("net::ERR_INTERNET_DISCONNECTED"));
                    return;
                }

                String firstName = System.getProperty("facebook.account.first_name", "Sam");
                String lastName = System.getProperty("facebook.account.last_name", "Visitor");
                AccessToken token = new AccessToken(UUID.randomUUID().toString());
                Profile.setCurrentProfile(new Profile(firstName, lastName));
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
