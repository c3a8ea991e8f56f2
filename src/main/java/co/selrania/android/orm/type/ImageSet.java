package co.selrania.android.orm.type;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The sizes of one image: width in px (as text) to URL, e.g. {"320": "...", "1080": "..."}.
 * Stored by the ORM as this JSON text.
 */
public class ImageSet extends HashMap<String, String> {

    /**
     * The URL of the smallest image at least width px wide, else of the widest; width -1 gives
     * the widest.
     */
    @Nullable
    public String getUrl(int width) {
        String fitting = null;
        String widest = null;
        int fittingWidth = Integer.MAX_VALUE;
        int widestWidth = -1;

        for (Map.Entry<String, String> entry : entrySet()) {
            final int w = Integer.parseInt(entry.getKey());

            if (w >= width && w < fittingWidth) {
                fittingWidth = w;
                fitting = entry.getValue();
            }
            if (w > widestWidth) {
                widestWidth = w;
                widest = entry.getValue();
            }
        }

        return width < 0 || fitting == null ? widest : fitting;
    }

    @Nullable
    public String getUrl(Context context, int width) {
        return getUrl(width);
    }
}
