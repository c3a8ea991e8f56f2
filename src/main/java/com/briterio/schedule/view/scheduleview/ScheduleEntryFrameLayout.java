/*
 * Gives a FrameLayout the column index and start and end times of the ScheduleEntryView contract.
 * Each setter stores its value and each getter returns it unchanged, with no checks between them.
 */
package com.briterio.schedule.view.scheduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A FrameLayout that keeps the column and times it is placed with in the schedule grid.
 */
public class ScheduleEntryFrameLayout extends FrameLayout implements ScheduleEntryView
{
    /**
     * Starts at -1, so a view whose index was never set reports -1 rather than column 0.
     */
    private int mCategoryIndex = -1;
    /**
     * Start and end default to 0 until set; nothing here checks that the end comes after the
     * start.
     */
    private long mStartTime;
    private long mEndTime;

    public ScheduleEntryFrameLayout(@NonNull Context context)
    {
        super(context);
    }

    public ScheduleEntryFrameLayout(@NonNull Context context, @NonNull AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public int getCategoryIndex()
    {
        return mCategoryIndex;
    }

    public void setCategoryIndex(int categoryIndex)
    {
        mCategoryIndex = categoryIndex;
    }

    @Override
    public long getStartTime()
    {
        return mStartTime;
    }

    public void setStartTime(long startTime)
    {
        mStartTime = startTime;
    }

    @Override
    public long getEndTime()
    {
        return mEndTime;
    }

    public void setEndTime(long endTime)
    {
        mEndTime = endTime;
    }
}
