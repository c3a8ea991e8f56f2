// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): the public profile of the signed-in user.
package com.facebook;

public final class Profile {

    private static Profile sCurrent;

    private final String mFirstName;
    private final String mLastName;

    public Profile(String firstName, String lastName) {
        mFirstName = firstName;
        mLastName = lastName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public static synchronized Profile getCurrentProfile() {
        return sCurrent;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        // Held only in memory here; the Facebook SDK also caches and broadcasts it.
        sCurrent = profile;
    }
}
