package com.briterio.facebookconnect.model.manager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProvider;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

/**
 * The app's access to the Facebook SDK: set up with the app's Facebook app id, it signs the user in
 * and out and gives the signed-in user's profile.
 */
public class FacebookManager extends DataProvider {

    private static final List<String> READ_PERMISSIONS = Collections.singletonList("public_profile");

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);

        FacebookSdk.setApplicationId(CoreApp.from(context).getFacebookAppId());
        FacebookSdk.sdkInitialize(getContext());
    }

    /**
     * Starts the Facebook sign-in from the given screen; the outcome reaches the callback.
     */
    public void login(@NonNull Activity activity, @NonNull FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);
    }

    @Nullable
    public Profile getProfile() {
        return Profile.getCurrentProfile();
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
