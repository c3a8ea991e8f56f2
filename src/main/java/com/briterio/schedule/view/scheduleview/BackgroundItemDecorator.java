package com.briterio.schedule.view.scheduleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.schedule.R;

/**
 * Draws the grid under the schedule's cells: a line between two stage columns and a line at
 * every hour of the data window, moved along with the layout manager's scroll offsets.
 */
public class BackgroundItemDecorator extends RecyclerView.ItemDecoration
{
    private final Paint mPaint = new Paint();

    public BackgroundItemDecorator(@NonNull Context context)
    {
        mPaint.setColor(ContextCompat.getColor(context, R.color.schedule_grid_line));
        mPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.schedule_grid_line_width));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        if (!(parent.getLayoutManager() instanceof ScheduleLayoutManager))
            return;

        ScheduleLayoutManager layoutManager = (ScheduleLayoutManager) parent.getLayoutManager();

        float left = parent.getPaddingLeft() + layoutManager.getScrollX();
        float top = parent.getPaddingTop() + layoutManager.getScrollY();
        float right = left + layoutManager.mCategoryWidth * layoutManager.mCategoryCount;
        float bottom = top + (float) ((layoutManager.mDatawindowEnd - layoutManager.mDatawindowStart) * layoutManager.mScale);

        // Stage columns
        for (int i = 1; i < layoutManager.mCategoryCount; i++)
        {
            float x = left + i * layoutManager.mCategoryWidth;
            c.drawLine(x, top, x, bottom, mPaint);
        }

        // Hours, the window starting on a full hour
        float hourHeight = (float) (DateUtils.HOUR_IN_MILLIS * layoutManager.mScale);
        for (float y = top; y <= bottom; y += hourHeight)
        {
            c.drawLine(left, y, right, y, mPaint);
        }
    }
}
