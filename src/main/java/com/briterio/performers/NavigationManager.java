/*
 * Turns URIs whose host is "artists" into a launch of the artist detail screen. The first path
 * segment becomes the artist ID, and query parameters are copied as extras. handle checks the URI,
 * asks getIntent for the intent and starts it, and getIntent can also be called on its own.
 */
package com.briterio.performers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.INavigationManager;
import com.briterio.performers.presentation.ArtistDetailActivity;

import java.util.List;

public class NavigationManager implements INavigationManager {


    @Override
    public boolean handle(final @NonNull Context context, final @NonNull Uri uri, final @Nullable Bundle options, final View... sharedItems) {
        final String host = uri.getHost();

        // A URI with no path is refused before the host is checked.
        if (uri.getPath() == null || uri.getPath().isEmpty()) {
            return false;
        }

        if ("artists".equals(host)) {
            final Intent intent = getIntent(context, uri, options);

            // Launch options are passed only on API 16 and up, where startActivity accepts a
            // Bundle.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null) {
                context.startActivity(intent, options);
            }
            else {
                context.startActivity(intent);
            }

            return true;
        }

        return false;
    }


    @Override
    @Nullable
    public Intent getIntent(final @NonNull Context context, final @NonNull Uri uri, final @Nullable Bundle options) {
        final String host = uri.getHost();

        if (uri.getPath() == null || uri.getPath().isEmpty()) {
            return null;
        }

        final Intent intent = new Intent(context, ArtistDetailActivity.class);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // These flags bring an existing detail screen to the top and reuse it instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if ("artists".equals(host)) {
            final List<String> segments = uri.getPathSegments();
            // For a path "/42" the extra is the string "42", and other hosts get no artistId at
            // all.
            if (segments.size() != 0) {
                intent.putExtra("artistId", segments.get(0));
            }
        }

        final String tracking = uri.getQueryParameter("tracking");
        if (!TextUtils.isEmpty(tracking)) {
            intent.putExtra("tracking", tracking);
        }

        final String autoPlay = uri.getQueryParameter("autoplay");
        // parseBoolean returns true only for "true", ignoring case, so a missing parameter yields
        // false.
        intent.putExtra("autoplay", Boolean.parseBoolean(autoPlay));

        return intent;
    }

}
