// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): the result callback of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onError(FacebookException error);
}
