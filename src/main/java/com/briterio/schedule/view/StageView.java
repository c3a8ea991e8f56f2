package com.briterio.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briterio.performers.model.database.entity.Stage;
import com.briterio.schedule.R;

/**
 * Header cell of one stage column: the stage name in the stage colour.
 */
public class StageView extends TextView {

    public StageView(@NonNull Context context) {
        super(context);
    }

    public StageView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(@NonNull Stage stage) {
        setText(stage.name);

        // The same colour the stage's cells get in ScheduleView.
        setTextColor(TextUtils.isEmpty(stage.color)
                ? getResources().getColor(R.color.main_brand_color)
                : Color.parseColor(stage.color));
    }
}
