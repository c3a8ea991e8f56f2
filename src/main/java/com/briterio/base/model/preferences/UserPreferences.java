package com.briterio.base.model.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the user kept on the device: the schedule's stage order and the Facebook user.
 */
public class UserPreferences {

    private static final String PREFERENCES = "user_preferences";

    private static final String STAGES_ORDER = "stages_order";
    private static final String FACEBOOK_LOGGED_IN = "facebook_logged_in";
    private static final String FACEBOOK_FIRSTNAME = "facebook_firstname";
    private static final String FACEBOOK_LASTNAME = "facebook_lastname";

    @NonNull
    private static SharedPreferences get(@NonNull Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Stores the stage ids in the order the user gave them.
     */
    public static void setStagesOrder(@NonNull Context context, @NonNull String[] stageIds) {
        get(context).edit().putString(STAGES_ORDER, TextUtils.join(",", stageIds)).apply();
    }

    /**
     * The stage ids in the user's order; empty when the user never reordered.
     */
    @NonNull
    public static String[] getStagesOrder(@NonNull Context context) {
        final String order = get(context).getString(STAGES_ORDER, "");

        return TextUtils.isEmpty(order) ? new String[0] : order.split(",");
    }

    public static boolean isFacebookLoggedIn(@NonNull Context context) {
        return get(context).getBoolean(FACEBOOK_LOGGED_IN, false);
    }

    @Nullable
    public static String getFacebookFirstname(@NonNull Context context) {
        return get(context).getString(FACEBOOK_FIRSTNAME, null);
    }

    public static String getFacebookLastname(@NonNull Context context, String defaultValue) {
        return get(context).getString(FACEBOOK_LASTNAME, defaultValue);
    }

    /**
     * Marks the Facebook user as logged in with the given name.
     */
    public static void setFacebookUser(@NonNull Context context, @Nullable String firstname, @Nullable String lastname) {
        get(context).edit()
                .putBoolean(FACEBOOK_LOGGED_IN, true)
                .putString(FACEBOOK_FIRSTNAME, firstname)
                .putString(FACEBOOK_LASTNAME, lastname)
                .apply();
    }

    /**
     * Forgets the Facebook user after a logout.
     */
    public static void clearFacebookUser(@NonNull Context context) {
        get(context).edit()
                .remove(FACEBOOK_LOGGED_IN)
                .remove(FACEBOOK_FIRSTNAME)
                .remove(FACEBOOK_LASTNAME)
                .apply();
    }
}
