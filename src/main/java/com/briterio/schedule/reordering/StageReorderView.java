/*
 * Shows one day's stages in a vertical list that can be reordered by dragging. init pairs a
 * StagesListAdapter with an ItemTouchHelper. Each drag step moves the item inside the adapter, and
 * the end of a drag tells the adapter the stage was dropped. The adapter then reports the full new
 * order only if something moved. setCurrentDay replaces the list for a day, which also clears that
 * moved state.
 */
package com.briterio.schedule.reordering;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.StageDataProvider;

import java.util.List;

/**
 * Lists the stages of the current day in the user's order; a long press picks a stage up and
 * dragging it moves it.
 */
public class StageReorderView extends RecyclerView
{
    private StagesListAdapter mAdapter;

    public StageReorderView(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public StageReorderView(@NonNull Context context, @NonNull AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(@NonNull Context context)
    {
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new StagesListAdapter();
        setAdapter(mAdapter);

        // Items drag only up and down, and the swipe directions are 0, so swiping is disabled and
        // onSwiped has nothing to do.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0)
        {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target)
            {
                mAdapter.moveStage(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move happened, so it keeps tracking the
                // drag from the new position.
                return true;
            }

            @Override
            public void onSwiped(@NonNull ViewHolder viewHolder, int direction)
            {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder)
            {
                super.clearView(recyclerView, viewHolder);
                // clearView runs when a drag ends, so the new order is sent once per drop rather
                // than once per step.
                mAdapter.onStageDropped();
            }
        }).attachToRecyclerView(this);
    }

    public void setOnStageReorderedListener(@Nullable StagesListAdapter.OnStageReorderedListener listener)
    {
        mAdapter.setOnStageReorderedListener(listener);
    }

    /**
     * Shows the stages of the day `dayId`.
     */
    public void setCurrentDay(int dayId)
    {
        List<Stage> stages = DataProviders.from(getContext()).get(StageDataProvider.class).getStagesForDay(dayId);
        mAdapter.setStages(stages);

        // setStages copies the entries into the adapter's own list, so a cursor-backed collection
        // can be closed straight after.
        if (stages instanceof CursorCollection)
            ((CursorCollection) stages).close();
    }
}
