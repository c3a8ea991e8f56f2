package co.selrania.android.application.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.library.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces by name, once each. A name is a font file in the assets ("fonts/Title.ttf",
 * also looked up under "fonts/"), else a font family ("sans-serif-condensed"); a name that
 * contains "bold" or "italic" gets that style.
 */
public final class TypefaceUtils {

    private static final Map<String, Typeface> sCache = new HashMap<>();

    private TypefaceUtils() {
    }

    @NonNull
    public static Typeface load(@NonNull Context context, @NonNull String name) {
        synchronized (sCache) {
            Typeface typeface = sCache.get(name);
            if (typeface == null) {
                typeface = fromAssets(context, name);
                if (typeface == null) {
                    String lower = name.toLowerCase();
                    int style = (lower.contains("bold") ? Typeface.BOLD : 0) | (lower.contains("italic") ? Typeface.ITALIC : 0);
                    typeface = Typeface.create(name, style);
                }
                sCache.put(name, typeface);
            }
            return typeface;
        }
    }

    /**
     * Sets the typeface named by the view's {@code typeface} attribute (from its attributes or
     * style), if any.
     */
    public static void apply(@NonNull TextView view, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{R.attr.typeface}, defStyleAttr, 0);
        String name = a.getString(0);
        a.recycle();
        if (!TextUtils.isEmpty(name)) {
            view.setTypeface(load(view.getContext(), name));
        }
    }

    @Nullable
    private static Typeface fromAssets(Context context, String name) {
        for (String path : new String[]{name, "fonts/" + name}) {
            try {
                return Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException notThere) {
                // try the next place
            }
        }
        return null;
    }
}
