package co.selrania.android.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the items with the separator, each between prefix and suffix (null: none):
     * implode([a, b], ", ", "'", "'") is "'a', 'b'".
     */
    @NonNull
    public static String implode(@NonNull Collection<String> items, @NonNull String separator, @Nullable String prefix, @Nullable String suffix) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String item : items) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            if (prefix != null) {
                builder.append(prefix);
            }
            builder.append(item);
            if (suffix != null) {
                builder.append(suffix);
            }
        }
        return builder.toString();
    }
}
