// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): the token of the signed-in user.
package com.facebook;

public final class AccessToken {

    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
