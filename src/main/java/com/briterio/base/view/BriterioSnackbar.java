/*
 * Shows long-lasting Material snackbars with a red background for error text, given either as a
 * string or as a string resource resolved through the anchor view's context. The no-connection
 * helper goes through the resource overload, which turns the id into text and hands it to the
 * string overload that builds, colors and shows the bar.
 */
package com.briterio.base.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.briterio.base.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Some Snackbar implementations for briterio style
 */
public class BriterioSnackbar
{
    public static void showInternetSnackBar(@NonNull View anchorView)
    {
        // Resolves the no-connection message from resources, so it appears in the device's
        // language.
        BriterioSnackbar.showErrorSnackBar(anchorView, R.string.error_noconnection_body);
    }

    public static void showErrorSnackBar(@NonNull View anchorView, String message)
    {
        Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        // Colors the whole snackbar view with the platform's light red; the message text keeps
        // Snackbar's default color.
        view.setBackgroundColor(anchorView.getContext().getResources().getColor(android.R.color.holo_red_light));
        snackbar.show();
    }

    public static void showErrorSnackBar(@NonNull View anchorView, @StringRes int messageStringRes)
    {
        Context context = anchorView.getContext();

        showErrorSnackBar(anchorView, context.getString(messageStringRes));
    }
}
