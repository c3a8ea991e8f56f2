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
        return read(context, style, attr, defaultValue, a -> a.getColor(0, defaultValue));
    }

    /**
     * @return The dimension in pixels.
     */
    public static float getDimenFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr, int defaultValue) {
        return read(context, style, attr, (float) defaultValue, a -> a.getDimension(0, defaultValue));
    }

    @Nullable
    public static String getStringFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr) {
        return read(context, style, attr, null, a -> a.getString(0));
    }

    public static boolean getBoolFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr, boolean defaultValue) {
        return read(context, style, attr, defaultValue, a -> a.getBoolean(0, defaultValue));
    }

    /**
     * A boolean attribute reads as -1 for true and 0 for false.
     */
    public static int getIntFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr, int defaultValue) {
        return read(context, style, attr, defaultValue, a -> a.getInt(0, defaultValue));
    }

    /**
     * @return The drawable of the attribute, or null when the style is 0 or the attribute is not a
     * drawable (a plain colour counts as none, see getColorFromStyle).
     */
    @Nullable
    public static Drawable getDrawableFromStyle(@NonNull Context context, @StyleRes int style, @AttrRes int attr) {
        return read(context, style, attr, null, a -> a.getResourceId(0, 0) == 0 ? null : a.getDrawable(0));
    }

    private interface Reader<T> {
        T read(@NonNull TypedArray a);
    }

    /**
     * Reads the style's first value of the attribute; the fallback when the style is 0.
     */
    private static <T> T read(@NonNull Context context, @StyleRes int style, @AttrRes int attr, T fallback, @NonNull Reader<T> reader) {
        if (style == 0) {
            return fallback;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{attr});
        try {
            return reader.read(a);
        } finally {
            a.recycle();
        }
    }

    /**
     * @return The height of the status bar in pixels.
     */
    public static int getStatusBarPadding(@NonNull Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
