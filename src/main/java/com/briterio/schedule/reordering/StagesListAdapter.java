package com.briterio.schedule.reordering;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.performers.model.database.entity.Stage;
import com.briterio.schedule.R;
import com.briterio.schedule.view.StageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stages of a day in the user's order. Dragged stages move in the list; when a moved stage is
 * dropped, the listener gets the whole new order.
 */
public class StagesListAdapter extends RecyclerView.Adapter<StagesListAdapter.StageViewHolder>
{
    private final List<Stage> mStages = new ArrayList<>();
    private boolean mMoved = false;
    private OnStageReorderedListener mOnStageReorderedListener;

    public void setStages(@NonNull List<Stage> stages)
    {
        mStages.clear();
        mStages.addAll(stages);
        mMoved = false;
        notifyDataSetChanged();
    }

    public void setOnStageReorderedListener(@Nullable OnStageReorderedListener listener)
    {
        mOnStageReorderedListener = listener;
    }

    /**
     * Moves the stage at `from` to `to` while it is dragged.
     */
    public void moveStage(int from, int to)
    {
        mStages.add(to, mStages.remove(from));
        mMoved = true;
        notifyItemMoved(from, to);
    }

    /**
     * The dragged stage was dropped; a changed order is handed to the listener.
     */
    public void onStageDropped()
    {
        if (mMoved)
        {
            mMoved = false;

            if (mOnStageReorderedListener != null)
                mOnStageReorderedListener.onStagesReordered(new ArrayList<>(mStages));
        }
    }

    @NonNull
    @Override
    public StageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_li_stage, parent, false);
        return new StageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StageViewHolder holder, int position)
    {
        ((StageView) holder.itemView).bind(mStages.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mStages.size();
    }

    public static class StageViewHolder extends RecyclerView.ViewHolder
    {
        public StageViewHolder(@NonNull View view)
        {
            super(view);
        }
    }

    public interface OnStageReorderedListener
    {
        void onStagesReordered(List<Stage> newStages);
    }
}
