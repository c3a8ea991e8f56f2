/*
 * Tints the favorite heart with the stage colour of the bound performance. It falls back to the
 * brand colour when the performance has no stage, the stage is not found or its colour is empty,
 * while FavoriteButton still decides the selected state.
 */
package com.briterio.performers.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;

/**
 * A FavoriteButton in the color of the performance's stage (the brand color without one).
 */
public class ColoredFavoriteButton extends FavoriteButton {

    public ColoredFavoriteButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(@NonNull Performance performance) {
        // Runs first, so the id and the selected state are set before the tint is applied.
        super.bind(performance);

        final Stage stage = performance.stage != null ? performance.stage.get() : null;
        final int color = (stage != null && !TextUtils.isEmpty(stage.color))
                ? Color.parseColor(stage.color)
                : ContextCompat.getColor(getContext(), R.color.main_brand_color);

        // SRC_IN replaces the drawable's colour with the tint but keeps its shape and alpha.
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
