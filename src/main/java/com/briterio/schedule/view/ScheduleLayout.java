/*
 * Hosts the scrollable schedule grid together with three overlays that follow it: a stage header
 * row, an hour column and a "now" line. `open` feeds the stages into the grid, then builds the
 * headers and hour labels from the grid's time window and places the now line. A scroll listener
 * moves the overlays with the grid's scroll offsets. Drag and idle states trigger short animations
 * that show or hide the hour column and shift the headers. A handler repositions the now line
 * every minute while the view is attached, and the first placement also scrolls the grid toward
 * the current time.
 */
package com.briterio.schedule.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.util.StyleUtil;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.schedule.R;
import com.briterio.schedule.view.scheduleview.BackgroundItemDecorator;
import com.briterio.schedule.view.scheduleview.ScheduleLayoutManager;

import java.util.List;
import java.util.Set;

public class ScheduleLayout extends FrameLayout {

    ViewGroup stageList;

    ScheduleView scheduleView;

    ViewGroup hourList;

    View nowLine;

    private ScheduleScrollListener mScheduleScrollListener;

    /**
     * Start and end of the schedule in epoch milliseconds, taken from the grid in `open`; while it
     * is null, no hour labels or now line are shown.
     */
    private Pair<Long, Long> mTimeWindow;

    private int mStageWidth;

    /**
     * Remainder of the window start after whole hours since the epoch; it sizes the leading spacer
     * in the hour column and is subtracted from the overlay translations during scrolling.
     */
    private long mHourOffset = 0;

    private int mStageListOffset = 0;

    /**
     * Starts true and is cleared by the first automatic scroll or by any touch on the grid, so the
     * layout never pulls the view back to "now" after the user has touched it.
     */
    private boolean mShouldFocusOnNowLine = true;

    private Handler mHandler = new Handler();
    /**
     * Pixels per millisecond. For example, a 120 px hour dimension gives 120 / 3600000, so a
     * 90-minute span (5400000 ms) is 180 px tall.
     */
    private double mHourScale;

    public ScheduleLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ScheduleLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        mStageWidth = (int) getResources().getDimension(R.dimen.schedule_stage_width);
        // Provisional value; `open` replaces it with the width reported by the grid.
        mHourScale = getResources().getDimensionPixelSize(R.dimen.schedule_height_scale) / (float) DateUtils.HOUR_IN_MILLIS;
    }

    public void setStageListOffset(int offset) {
        mStageListOffset = offset;
        // Needs `stageList`, which is only set after inflation. `mStopScroll` later animates back
        // to this offset.
        stageList.setTranslationY(mStageListOffset);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        stageList = ButterKnife.findById(this, R.id.stageList);
        scheduleView = ButterKnife.findById(this, R.id.schedule);
        hourList = ButterKnife.findById(this, R.id.hourList);
        nowLine = ButterKnife.findById(this, R.id.nowLine);

        scheduleView.addItemDecoration(new BackgroundItemDecorator(getContext()));
        hourList.setAlpha(0.0f);
        scheduleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the grid itself; the listener only cancels
                // the automatic scroll to "now".
                mShouldFocusOnNowLine = false;
                return false;
            }
        });
    }

    /**
     * Returns true only when the grid accepts a non-empty stage list. When `stages` is a
     * `CursorCollection`, it is closed on every path that passes the null checks. A null `date` or
     * `stages` clears the grid.
     */
    public boolean open(@Nullable EditionDate date, @Nullable List<Stage> stages) {
        if (scheduleView == null) {
            return false;
        } else if (stages == null) {
            scheduleView.open(null, null);
            return false;
        } else if (date == null) {
            scheduleView.open(null, null);

            if (stages instanceof CursorCollection) {
                ((CursorCollection)stages).close();
            }

            return false;
        } else if (!scheduleView.open(date, stages)) {
            if (stages instanceof CursorCollection) {
                ((CursorCollection)stages).close();
            }

            return false;
        } else if (stages.size() == 0) {
            if (stages instanceof CursorCollection) {
                ((CursorCollection)stages).close();
            }

            return false;
        }

        // The header width must match the grid's column width, so it is read back only after the
        // grid has opened.
        mStageWidth = scheduleView.getStageWidth();

        // The headers are built before the cursor is closed because building them reads each
        // stage.
        buildStageList(stages);

        if (stages instanceof CursorCollection) {
            ((CursorCollection)stages).close();
        }

        // The time window is read after the grid has opened, because both the hour labels and the
        // now line depend on it.
        mTimeWindow = scheduleView.getTimeWindow();

        buildHourList(date);
        updateNowLine();

        return stages.size() > 0;
    }

    public void setFavoriteIds(@Nullable Set<String> ids) {
        scheduleView.setFavoriteIds(ids);
    }

    private void buildStageList(@NonNull List<Stage> stages) {
        ViewGroup.LayoutParams params = stageList.getLayoutParams();
        // The header row spans every column, for example 4 stages × 150 px = 600 px.
        params.width = mStageWidth * stages.size();
        stageList.setLayoutParams(params);

        stageList.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mStageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < stages.size(); i++) {
            StageView stageView = (StageView)inflater.inflate(R.layout.schedule_view_stage, stageList, false);
            stageView.bind(stages.get(i));
            stageList.addView(stageView, layoutParams);
        }

        // Resets the header and hour-column positions for the freshly built list and tells the
        // listener that scrolling has stopped.
        mStopScroll.run();
    }

    private void buildHourList(@NonNull EditionDate date) {
        hourList.removeAllViews();

        if (mTimeWindow == null) {
            return;
        }

        long scheduleTimeInMillis = mTimeWindow.second - mTimeWindow.first;

        // Set the height of the hour list
        ViewGroup.LayoutParams params = hourList.getLayoutParams();
        // The column height equals the scaled length of the window, matching the grid's time axis.
        params.height = (int) (scheduleTimeInMillis * mHourScale);
        hourList.setLayoutParams(params);

        // Create an hour view for each hour
        int hourViewCount = (int) Math.floor(1.0f * scheduleTimeInMillis / 1000 / 60 / 60);
        // Uses whole hours, rounded down, but never fewer than one label; a 40-minute window still
        // gets one label.
        hourViewCount = Math.max(hourViewCount, 1);

        // Add a space that offsets the hour views by the start time's remainder within its hour
        mHourOffset = mTimeWindow.first % DateUtils.HOUR_IN_MILLIS;
        // For example, with a 20-minute remainder the spacer is 1200000 ms × scale high.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(mHourOffset * mHourScale));
        Space space = new Space(getContext());

        hourList.addView(space, layoutParams);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(DateUtils.HOUR_IN_MILLIS * mHourScale));
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < hourViewCount; i++) {
            HourView hourView = (HourView)inflater.inflate(R.layout.schedule_view_timeslot, hourList, false);
            // Each label is bound to the window start plus the remainder plus i hours and is
            // formatted in the edition's time zone.
            hourView.bind(mTimeWindow.first + mHourOffset + DateUtils.HOUR_IN_MILLIS * i, date.time_zone);

            hourList.addView(hourView, layoutParams);
        }
    }

    public double getScaledHourOffset() {
        return mHourOffset * mHourScale;
    }

    private void updateNowLine() {
        long now = System.currentTimeMillis();

        // Outside the window, or before any window exists, the line is hidden and no scroll
        // happens.
        if ((mTimeWindow == null) || (now < mTimeWindow.first) || (now > mTimeWindow.second)) {
            nowLine.setVisibility(GONE);

            return;
        }

        long timeOffset = now - mTimeWindow.first;
        LayoutParams params = (LayoutParams) nowLine.getLayoutParams();
        // The top margin puts the line at the elapsed time since the window start, scaled, below
        // the grid's top padding.
        params.setMargins(0, (int) (scheduleView.getPaddingTop() + timeOffset * mHourScale), 0, 0);
        nowLine.setLayoutParams(params);
        nowLine.setVisibility(VISIBLE);

        if (mShouldFocusOnNowLine) {
            mShouldFocusOnNowLine = false;

            // Scroll so the now line shows with two hours above it
            scheduleView.smoothScrollBy(0, (int)(scheduleView.getPaddingTop() + (timeOffset - 2 * DateUtils.HOUR_IN_MILLIS) * mHourScale));
        }
    }

    public void setScheduleScrollListener(@Nullable ScheduleScrollListener scheduleScrollListener) {
        mScheduleScrollListener = scheduleScrollListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs once immediately and then, through `mUpdateNowLine`, keeps re-posting itself every
        // minute until it is removed on detach.
        mHandler.post(mUpdateNowLine);
        scheduleView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mUpdateNowLine);
        scheduleView.removeOnScrollListener(mScrollListener);

        super.onDetachedFromWindow();
    }

    public Runnable mStartScroll = new Runnable() {
        @Override
        public void run() {
            stageList.clearAnimation();
            stageList.animate()
                    .translationY(StyleUtil.getStatusBarPadding(ScheduleLayout.this.getContext()))
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();

            hourList.clearAnimation();
            hourList.animate()
                    .alpha(1.0f)
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();

            if (mScheduleScrollListener != null) {
                mScheduleScrollListener.onStartScroll();
            }
        }
    };

    public Runnable mStopScroll = new Runnable() {
        @Override
        public void run() {
            stageList.clearAnimation();
            stageList.animate()
                    .translationY(mStageListOffset)
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();
            hourList.clearAnimation();
            hourList.animate()
                    .alpha(0.0f)
                    .setStartDelay(0)
                    .setDuration(250)
                    .start();

            if (mScheduleScrollListener != null) {
                mScheduleScrollListener.onStopScroll();
            }
        }
    };

    public Runnable mUpdateNowLine = new Runnable() {
        @Override
        public void run() {
            updateNowLine();

            // Re-posts itself, so exactly one pending update exists for as long as the view is
            // attached.
            mHandler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
        }
    };

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The header row follows the grid horizontally, and the hour column and now line
            // follow it vertically, shifted by the scaled hour remainder.
            int offsetX = ((ScheduleLayoutManager)recyclerView.getLayoutManager()).getScrollX();
            double offsetY = ((ScheduleLayoutManager)recyclerView.getLayoutManager()).getScrollY();
            double hourListOffsetY = getScaledHourOffset();

            stageList.setTranslationX(offsetX);
            hourList.setTranslationY((int)(offsetY - hourListOffsetY));
            nowLine.setTranslationY((int)(offsetY - hourListOffsetY));
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Both pending transitions are removed first, so only the latest state change
                // takes effect. On idle, the reset waits 250 ms so that a quick new drag can
                // cancel it.
                mHandler.removeCallbacks(mStartScroll);
                mHandler.removeCallbacks(mStopScroll);
                mHandler.postDelayed(mStopScroll, 250);
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mHandler.removeCallbacks(mStartScroll);
                mHandler.removeCallbacks(mStopScroll);
                mHandler.post(mStartScroll);
            }
        }
    };

    public void onResume() {
        mStopScroll.run();
    }

    public interface ScheduleScrollListener {
        void onStartScroll();

        void onStopScroll();
    }
}
