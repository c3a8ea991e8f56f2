/*
 * Builds the settings page of the profile pager. It inflates the settings layout and asks the
 * application for feature-toggle widgets from two modules, passing the layout's services container
 * as their parent. It then attaches the page to the pager container itself. Title and anchor are
 * fixed, and selecting the page does nothing.
 */
package com.briterio.profile.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.briterio.base.CoreApp;
import com.briterio.profile.R;
import com.briterio.profile.view.providers.IProfileViewProvider;

public class SettingsViewProvider implements IProfileViewProvider
{

    @Override
    @NonNull
    public CharSequence getPageTitle(@NonNull Context context)
    {
        return context.getString(R.string.profile_title_settings);
    }

    @Nullable
    @Override
    public String getPageAnchor(@NonNull Context context)
    {
        return "settings";
    }

    @NonNull
    @Override
    public View inflate(@NonNull ViewGroup container)
    {
        // Inflated without attaching, so the addView below is the single place the page joins the
        // container; attaching here as well would give the view a parent twice.
        View settingsView = LayoutInflater.from(container.getContext()).inflate(R.layout.profile_view_settings, container, false);

        // Both widget calls receive this container as parent and the same widget name
        // "featuretoggle", differing only in module name; the views they return are not kept.
        ViewGroup servicesContainer = ButterKnife.findById(settingsView, R.id.services_container);

        ((CoreApp)container.getContext().getApplicationContext()).getWidget(container.getContext(), "com.briterio.musicplayer", "featuretoggle", servicesContainer, null);
        ((CoreApp)container.getContext().getApplicationContext()).getWidget(container.getContext(), "com.briterio.facebookconnect", "featuretoggle", servicesContainer, null);

        container.addView(settingsView);
        return settingsView;
    }

    @Override
    public void onPageSelected()
    {
    }
}
