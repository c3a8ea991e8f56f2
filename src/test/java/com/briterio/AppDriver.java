package com.briterio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as a phone would: its clock moves on, the activities it starts are
 * started (a singleTop activity that is on top gets the intent), and the background sync of
 * BriterioApp is waited for.
 */
public final class AppDriver {

    private ActivityController<? extends Activity> mTop;

    /** Starts the activity of the intent (its component) and runs the app until it settles. */
    public Activity launch(Intent intent, long maxMillis) throws Exception {
        // What the application posted in onCreate runs before the first activity, as on a phone.
        shadowOf(Looper.getMainLooper()).idle();
        start(intent);
        run(maxMillis);
        return top();
    }

    public Activity top() {
        return mTop.get();
    }

    /**
     * Moves the app's clock on in 100 ms steps, following started activities, until the sync threads
     * are done, no activity is waiting to start and at least 4 s have passed (the splash takes 3 s),
     * or until maxMillis of real time.
     */
    public void run(long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        int quiet = 0;
        int steps = 0;
        while (System.currentTimeMillis() < end) {
            long step = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            steps++;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
                quiet = 0;
                continue;
            }
            quiet = syncing() ? 0 : quiet + 1;
            if (quiet >= 10 && steps >= 40 && !(top() instanceof com.briterio.splash.SplashActivity)) {
                return;
            }
            // The app's clock runs at the pace of real time, as the sync threads do.
            Thread.sleep(Math.max(1, 100 - (System.currentTimeMillis() - step)));
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (mTop != null && mTop.get().getClass() == cls && !mTop.get().isFinishing()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            mTop.newIntent(intent);
            return;
        }
        ActivityController<? extends Activity> previous = mTop;
        mTop = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) {
            if (previous.get().isFinishing()) {
                previous.pause().stop().destroy();
            } else {
                previous.pause().stop();
            }
        }
    }

    /** True while a sync thread of BriterioApp runs. */
    static boolean syncing() {
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : trace) {
                if (e.getClassName().equals(BriterioApp.class.getName()) && e.getMethodName().startsWith("lambda$")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the app's link with this path through CoreApp.open and returns the fragment it shows. */
    public static Fragment open(FragmentActivity activity, String path) {
        com.briterio.base.CoreApp app = com.briterio.base.CoreApp.from(activity);
        app.open(activity, app.getUriBuilder().setPath(path).build());
        shadowOf(Looper.getMainLooper()).idle();
        return content(activity);
    }

    /** The fragment shown in R.id.content of a FragmentActivity, if any. */
    public static Fragment content(Activity activity) {
        return activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(com.briterio.base.R.id.content)
                : null;
    }

    /** The texts on screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
