/*
 * Supplies the friends page of the profile, whose body is the friendfinder widget obtained from
 * the application. Nothing else is inflated here, and selecting the page does nothing.
 */
package com.briterio.profile.view.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.CoreApp;
import com.briterio.profile.R;

public class FriendsViewProvider implements IProfileViewProvider
{

    @Override
    @NonNull
    public CharSequence getPageTitle(@NonNull Context context)
    {
        return context.getString(R.string.profile_title_friends);
    }

    @Nullable
    @Override
    public String getPageAnchor(@NonNull Context context)
    {
        return "friendfinder";
    }

    @NonNull
    @Override
    public View inflate(@NonNull ViewGroup container)
    {
        final Context context = container.getContext();
        // The widget's view is returned unchanged; unlike the pages that inflate their own layout,
        // no addView is called here.
        return CoreApp.from(context).getWidget(context, "com.briterio.friendfinder", "friendfinder_widget", container, null);
    }

    @Override
    public void onPageSelected()
    {

    }
}
