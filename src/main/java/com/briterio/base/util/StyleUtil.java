package com.briterio.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

/**
 * Reads single attributes from styles, so that screens take their colours, sizes and fonts from
 * the app's text styles.
 */
public final class StyleUtil {

    private StyleUtil() {
    }

    public static int getColorFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr, int defaultValue) {
        if (style == 0) {
            return defaultValue;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return a.getColor(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * @return The dimension in pixels.
     */
    public static float getDimenFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr, int defaultValue) {
        if (style == 0) {
            return defaultValue;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return a.getDimension(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    @Nullable
    public static String getStringFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr) {
        if (style == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return a.getString(0);
        } finally {
            a.recycle();
        }
    }

    public static boolean getBoolFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr, boolean defaultValue) {
        if (style == 0) {
            return defaultValue;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return a.getBoolean(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * A boolean attribute reads as -1 for true and 0 for false.
     */
    public static int getIntFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr, int defaultValue) {
        if (style == 0) {
            return defaultValue;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return a.getInt(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * @return The drawable of the attribute, or null when the style is 0 or the attribute is not a
     * drawable (a plain colour counts as none, see getColorFromStyle).
     */
    @Nullable
    public static Drawable getDrawableFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr) {
        if (style == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            int resId = a.getResourceId(0, 0);
            return resId == 0 ? null : a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * @return The height of the status bar in pixels, 0 where the app does not draw under it
     * (before API 21).
     */
    public static int getStatusBarPadding(@NonNull Context context) {
        if (android.os.Build.VERSION.SDK_INT < 21) {
            return 0;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
