package co.selrania.android.application.util;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * Screen sizes and unit conversion.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Density independent pixels to pixels, e.g. 16dp is 48px at density 3.
     */
    public static float dp2px(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Width of the screen in pixels, in its current orientation.
     */
    public static int getWidthPx(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * One of Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
