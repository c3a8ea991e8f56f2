/*
 * Funnels the one- and two-argument constructors into the three-argument one, so the typeface step
 * runs exactly once however the view is built, from code or inflated from XML.
 */
package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import co.selrania.android.application.util.TypefaceUtils;

/**
 * TextView that shows the font named by its {@code typeface} attribute (or style).
 */
public class NoveTextView extends AppCompatTextView {

    public NoveTextView(@NonNull Context context) {
        this(context, null);
    }

    public NoveTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses the platform text view style as the default, so a theme's TextView style still
        // applies when the layout gives none.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoveTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, once the view is built, with the same defStyleAttr so a typeface from
        // the style is found too.
        TypefaceUtils.apply(this, attrs, defStyleAttr);
    }
}
