package com.briterio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import android.app.ActivityOptions;

/**
 * Starts activities with a shared element transition from the given views.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Each view that has a transition name is shared with the started activity; without an
     * activity or such views it is a plain start.
     */
    public static void startActivity(@NonNull Context context, @NonNull Intent intent, View... transitionViews) {
        if (context instanceof Activity && transitionViews != null && transitionViews.length > 0) {
            int count = 0;
            Pair<View, String>[] pairs = new Pair[transitionViews.length];

            for (View view : transitionViews) {
                String name = ViewCompat.getTransitionName(view);
                if (name != null) {
                    pairs[count++] = Pair.create(view, name);
                }
            }

            if (count > 0) {
                Pair<View, String>[] shared = new Pair[count];
                System.arraycopy(pairs, 0, shared, 0, count);
                context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context, shared).toBundle());
                return;
            }
        }

        context.startActivity(intent);
    }
}
