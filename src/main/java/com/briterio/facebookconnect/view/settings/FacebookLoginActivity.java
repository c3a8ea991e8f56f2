package com.briterio.facebookconnect.view.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.facebookconnect.model.manager.UserManager;

/**
 * Signs the user in with Facebook: the sign-in starts as soon as the screen opens, a spinner shows
 * while it runs, and the screen closes when it ends either way.
 */
public class FacebookLoginActivity extends AppCompatActivity implements UserManager.LoginCallback {

    private ProgressBar mProgress;
    private UserManager mUserManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgress = new ProgressBar(this);
        mProgress.setVisibility(View.INVISIBLE);
        FrameLayout root = new FrameLayout(this);
        root.addView(mProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        mUserManager = DataProviders.from(this).get(UserManager.class);
        mUserManager.addLoginCallback(this);

        Analytics.getAnalytics().trackFacebookLoginView();
        // A screen restored after a configuration change keeps waiting for the sign-in it started.
        if (savedInstanceState == null) {
            Analytics.getAnalytics().trackFacebookLoginClick();
            mUserManager.login(this);
        }
    }

    @Override
    protected void onDestroy() {
        mUserManager.removeLoginCallback(this);
        super.onDestroy();
    }

    @Override
    public void onBusy(boolean busy) {
        mProgress.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onComplete() {
        Analytics.getAnalytics().trackFacebookLoginSuccessfull();
        finish();
    }

    @Override
    public void onFacebookLoginError(@Nullable Throwable t) {
        Analytics.getAnalytics().trackFacebookLoginFailed();
        finish();
    }

    @Override
    public void onError(@Nullable Throwable t) {
        Analytics.getAnalytics().trackFacebookLoginFailed();
        finish();
    }
}
