/*
 * Supplies the profile's places page, whose whole body is a favorite-POI widget obtained from the
 * explore module through the application. When that widget comes back, its add button is wired to
 * open the app's "pois" route. Selecting the page records a my-places analytics view.
 */
package com.briterio.profile.view.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.profile.R;
import com.briterio.profile.view.FavoritesView;

public class FavoritePoisViewProvider implements IProfileViewProvider
{
    private TextView txtEmpty;
    private FavoritesView favoritesView;

    @Override
    @NonNull
    public CharSequence getPageTitle(@NonNull Context context)
    {
        return context.getString(R.string.profile_title_places);
    }

    @Nullable
    @Override
    public String getPageAnchor(@NonNull Context context)
    {
        return "places";
    }

    @NonNull
    @Override
    public View inflate(@NonNull ViewGroup container)
    {
        final Context context = container.getContext();

        // The widget lookup can return null, so the click listener is attached only when a view
        // actually came back.
        View root = CoreApp.from(container.getContext()).getWidget(context, "com.briterio.explore", "favoritepois", container, null);

        if (root != null) {
            root.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The application is resolved at click time from the captured context; a URI
                    // with path "pois" is built from its URI builder and handed to open.
                    CoreApp coreApp = (CoreApp) context.getApplicationContext();
                    android.net.Uri uri = coreApp.getUriBuilder().setPath("pois").build();
                    coreApp.open(context, uri);
                }
            });
        }

        return root;
    }

    @Override
    public void onPageSelected()
    {
        Analytics.getAnalytics().trackMyPlacesView();
    }
}
