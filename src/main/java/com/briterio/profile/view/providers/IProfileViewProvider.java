package com.briterio.profile.view.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A page of the profile screen. The view returned by inflate is added to the container by the
 * provider and is the pager's key for the page.
 */
public interface IProfileViewProvider
{
    @NonNull
    CharSequence getPageTitle(@NonNull Context context);

    /**
     * The link fragment naming this page, e.g. "places".
     */
    @Nullable
    String getPageAnchor(@NonNull Context context);

    @NonNull
    View inflate(@NonNull ViewGroup container);

    /**
     * Called when the page becomes the pager's current one.
     */
    void onPageSelected();
}
