// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): its error type.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
