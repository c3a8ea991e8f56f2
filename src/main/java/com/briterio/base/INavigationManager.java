package com.briterio.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A module's own navigation, found by reflection as "<module id>.NavigationManager": it opens the
 * links it knows in screens of its own.
 */
public interface INavigationManager {

    /**
     * Opens the link if this module knows it.
     *
     * @return True when the link was handled.
     */
    boolean handle(@NonNull Context context, @NonNull Uri uri, @Nullable Bundle options, View... sharedItems);

    /**
     * The intent that would open the link, or null when this module does not know it.
     */
    @Nullable
    Intent getIntent(@NonNull Context context, @NonNull Uri uri, @Nullable Bundle options);
}
