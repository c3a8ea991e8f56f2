package com.briterio.schedule.view.scheduleview;

/**
 * An item of the schedule grid: ScheduleLayoutManager places it in the column of its category
 * index, from its start time down to its end time.
 */
public interface ScheduleEntryView
{
    int getCategoryIndex();

    long getStartTime();

    long getEndTime();
}
