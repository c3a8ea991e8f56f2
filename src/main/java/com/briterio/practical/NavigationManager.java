/*
 * Routes app URIs whose host is "practical" to screens of this module. handle claims every such
 * URI, even when getIntent maps it to no screen. getIntent takes the first path segment as a
 * Practical id and loads that entry through PracticalDataProvider. Only a credits entry with an
 * empty body maps to CreditsActivity. openActivityFor announces the menu item change before
 * starting the activity, and passes options only when they are present.
 */
package com.briterio.practical;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.CoreApp;
import com.briterio.base.INavigationManager;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.credits.view.CreditsActivity;
import com.briterio.practical.model.entity.Practical;
import com.briterio.practical.model.provider.PracticalDataProvider;

import java.util.List;

/**
 * Navigation manager for the practical module.
 */
public class NavigationManager implements INavigationManager {

    @Override
    public boolean handle(@NonNull Context context, @NonNull Uri uri, @Nullable Bundle options, View... sharedElements) {
        // The boolean tells the caller whether this manager took the URI; any other host yields
        // false with no side effects.
        if ("practical".equals(uri.getHost())) {
            openActivityFor(context, uri, options);
            return true;
        }
        return false;
    }

    private void openActivityFor(@NonNull Context context, @NonNull Uri uri, @Nullable Bundle options) {
        Intent intent = getIntent(context, uri, options);
        // Only the entries that getIntent maps have a screen here; the others start nothing.
        if (intent == null) {
            return;
        }
        ((CoreApp) context.getApplicationContext()).announceMenuitemChange("com.briterio.practical");
        // The two-argument startActivity exists only from API 16 (Jelly Bean), so older devices,
        // or a null options bundle, take the plain call and the options are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    @Nullable
    public Intent getIntent(@NonNull Context context, @NonNull Uri uri, @Nullable Bundle options) {
        if ("practical".equals(uri.getHost())) {
            Intent intent = null;

            List<String> segments = uri.getPathSegments();
            // A URI with no path segments carries no id, so intent stays null and null is
            // returned.
            if (segments.size() != 0) {
                String id = segments.get(0);
                final PracticalDataProvider provider = DataProviders.from(context).get(PracticalDataProvider.class);
                Practical prac = provider.find(id);

                if (prac != null) {
                    // The match ignores case, so a title such as "Film Credits" qualifies, but
                    // only while body is null or empty; an entry with text gets no intent here.
                    if (prac.title != null && prac.title.toLowerCase().contains("credits") && TextUtils.isEmpty(prac.body)) {
                        // A credits entry without body opens the credits screen
                        intent = new Intent(context, CreditsActivity.class);
                    }
                }
            }

            return intent;
        }
        return null;
    }
}
