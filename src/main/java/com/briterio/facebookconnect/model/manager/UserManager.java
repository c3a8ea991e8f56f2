package com.briterio.facebookconnect.model.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user signed in with Facebook: the token kept on the device, and the user's name in the
 * UserPreferences. Login outcomes go to every registered LoginCallback.
 */
public class UserManager extends DataProvider {

    public interface LoginCallback {
        void onBusy(boolean busy);

        void onComplete();

        /**
         * The Facebook sign-in itself failed.
         */
        void onFacebookLoginError(@Nullable Throwable t);

        /**
         * The sign-in succeeded but the user could not be set up.
         */
        void onError(@Nullable Throwable t);
    }

    /**
     * The Facebook access token of the user; it exists only while the user is logged in.
     */
    public static class Token {
        @Nullable
        private final String mValue;

        Token(@Nullable String value) {
            mValue = value;
        }

        public boolean exists() {
            return !TextUtils.isEmpty(mValue);
        }
    }

    private static final String PREFERENCES = "facebookconnect";
    private static final String KEY_TOKEN = "token";

    private final List<LoginCallback> mLoginCallbacks = new CopyOnWriteArrayList<>();

    public void addLoginCallback(@NonNull LoginCallback callback) {
        if (!mLoginCallbacks.contains(callback)) {
            mLoginCallbacks.add(callback);
        }
    }

    public void removeLoginCallback(@NonNull LoginCallback callback) {
        mLoginCallbacks.remove(callback);
    }

    @NonNull
    public Token getToken() {
        return new Token(getPreferences().getString(KEY_TOKEN, null));
    }

    /**
     * Signs the user in through Facebook from the given screen, then stores the token and the
     * user's name.
     */
    public void login(@NonNull Activity activity) {
        final FacebookManager facebookManager = DataProviders.from(getContext()).get(FacebookManager.class);

        notifyBusy(true);
        facebookManager.login(activity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Profile profile = facebookManager.getProfile();
                if (profile == null) {
                    facebookManager.logout();
                    notifyBusy(false);
                    for (LoginCallback callback : mLoginCallbacks) {
                        callback.onError(new IllegalStateException("No Facebook profile"));
                    }
                    return;
                }

                getPreferences().edit().putString(KEY_TOKEN, result.getAccessToken().getToken()).apply();
                UserPreferences.setFacebookUser(getContext(), profile.getFirstName(), profile.getLastName());

                notifyBusy(false);
                for (LoginCallback callback : mLoginCallbacks) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(FacebookException error) {
                notifyBusy(false);
                for (LoginCallback callback : mLoginCallbacks) {
                    callback.onFacebookLoginError(error);
                }
            }
        });
    }

    /**
     * Signs the user out of Facebook and forgets the token and the name.
     */
    public void logout(@NonNull Context context) {
        Analytics.getAnalytics().trackFacebookLogoutClick();

        DataProviders.from(context).get(FacebookManager.class).logout();
        getPreferences().edit().remove(KEY_TOKEN).apply();
        UserPreferences.clearFacebookUser(context);
    }

    private void notifyBusy(boolean busy) {
        for (LoginCallback callback : mLoginCallbacks) {
            callback.onBusy(busy);
        }
    }

    @NonNull
    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
