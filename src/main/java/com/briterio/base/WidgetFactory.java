package com.briterio.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds a module's widgets for other screens, found by reflection as "<module id>.WidgetFactory"
 * (each module's factory extends this class under the same simple name).
 */
public abstract class WidgetFactory {

    /**
     * Called once at application start.
     */
    public void init(@NonNull Context context) {
    }

    /**
     * Builds the widget named by the configuration and adds it to the parent when one is given.
     *
     * @return The widget, or null when this factory has none for the configuration.
     */
    @Nullable
    public abstract View build(@NonNull Context context, @Nullable String configuration, @Nullable ViewGroup parent, @Nullable Bundle extras);
}
