package co.selrania.android.application.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Application with lifecycle hooks for the app as a whole:
 * <ul>
 * <li>{@link #onCreateWithUi()} once per process, when the first activity is created;</li>
 * <li>{@link #onAppEnterForeground()} when the first activity starts, and
 * {@link #onAppLeaveForeground()} when the last started one stops;</li>
 * <li>{@link #onUpgrade(int, int)} when the version code differs from the one stored at the last
 * run (also on the first run, with 0 as the old version). It is posted to the main thread, so it
 * runs once the subclass has finished {@link #onCreate()}, and runs at the latest when the first
 * activity is created, before the app enters the foreground.</li>
 * </ul>
 */
public abstract class Application extends android.app.Application {

    private static final String PREFS = "co.selrania.application";
    private static final String KEY_VERSION_CODE = "versionCode";

    private boolean mUiCreated;
    private boolean mUpgradeChecked;
    private int mStartedActivities;

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(new LifecycleCallbacks());

        mUpgradeChecked = false;
        new Handler(Looper.getMainLooper()).post(this::checkUpgrade);
    }

    protected void onCreateWithUi() {
    }

    protected void onAppEnterForeground() {
    }

    protected void onAppLeaveForeground() {
    }

    protected void onUpgrade(int oldVersionCode, int newVersionCode) {
    }

    @SuppressWarnings("deprecation")
    private void checkUpgrade() {
        if (mUpgradeChecked) {
            return;
        }
        mUpgradeChecked = true;
        int newVersionCode;
        try {
            newVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_VERSION_CODE) || prefs.getInt(KEY_VERSION_CODE, 0) != newVersionCode) {
            onUpgrade(prefs.getInt(KEY_VERSION_CODE, 0), newVersionCode);
            prefs.edit().putInt(KEY_VERSION_CODE, newVersionCode).apply();
        }
    }

    private class LifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            checkUpgrade();
            if (!mUiCreated) {
                mUiCreated = true;
                onCreateWithUi();
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (mStartedActivities++ == 0) {
                onAppEnterForeground();
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (--mStartedActivities == 0) {
                onAppLeaveForeground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }
}
