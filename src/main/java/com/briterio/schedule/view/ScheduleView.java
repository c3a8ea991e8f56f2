/*
 * Shows one day's performances as a grid of stage columns against a time axis. open() rebuilds the
 * stage-id maps for colour and column index from the given stages, picks the day's time window
 * (the provider's window if it has one, else the date's own bounds, with the start rounded down to
 * the hour), and installs a ScheduleLayoutManager sized from it. Without stages or a date it
 * installs a LinearLayoutManager instead. Every open() then swaps in a fresh ScheduleAdapter,
 * whose bind step uses those maps to place each performance view in its stage column or hide it.
 * setFavoriteIds narrows what the current adapter shows.
 */
package com.briterio.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selrania.android.collections.collections.observable.CursorCollection;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.schedule.R;
import com.briterio.schedule.view.scheduleview.ScheduleLayoutManager;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ScheduleView extends RecyclerView
{
	/**
	 * Pixels per millisecond, set in init; the layout manager multiplies time offsets by it to get
	 * vertical positions.
	 */
	private double mHourScale;
	private Pair<Long, Long> mTimeWindow;
	private ArtistDataProvider mArtistDataProvider;
	/**
	 * Maps stage id to column index; starts empty so bind lookups before any open() with stages
	 * fall through to the unknown-stage path.
	 */
	private SparseIntArray mStageIndices = new SparseIntArray();
	/**
	 * Maps stage id to the stage's parsed colour; assigned only when open() receives stages.
	 */
	private SparseIntArray mStageColors;
	/**
	 * Assigned only when open() receives stages; getStageWidth divides by its size.
	 */
	private List<Stage> mStages;
	private int mDefaultStageWidth;
	private int mStageWidth;


	public ScheduleView( @NonNull Context context )
	{
		super( context );

		init( context, null );
	}

	public ScheduleView( @NonNull Context context, @NonNull AttributeSet attrs )
	{
		super( context, attrs );

		init( context, attrs );
	}

	private void init( @NonNull Context context, @Nullable AttributeSet attrs )
	{
		mArtistDataProvider = DataProviders.from(context).get(ArtistDataProvider.class);

		mDefaultStageWidth = (int)getResources().getDimension( R.dimen.schedule_stage_width );
		// Float division turns the per-hour dimension into a per-millisecond scale, e.g. a 120 px
		// dimension gives 120 / 3,600,000 px per ms.
		mHourScale = getResources().getDimensionPixelSize( R.dimen.schedule_height_scale ) / (float)DateUtils.HOUR_IN_MILLIS;
	}

	/**
	 * After inflation, opens with no date and no stages, giving a linear layout and an empty
	 * adapter until real data is opened.
	 */
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Setup some default
		open( null, null );
	}

	/**
	 * A no-op, so absolute scroll requests leave the grid where it is.
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		// Intentionally ignores scroll requests
	}

	/**
	 * Only a ScheduleAdapter is updated; null lifts the filter so every performance can show
	 * again.
	 */
	public void setFavoriteIds( @Nullable Set<String> favoriteIds )
	{
		Adapter adapter = getAdapter();
		if ( adapter instanceof ScheduleAdapter )
			((ScheduleAdapter)adapter).setFavoriteIds(favoriteIds);

		postInvalidate();
	}

	/**
	 * Returns whether the new adapter has any items; with a null date no performances are queried,
	 * so the result is false.
	 */
	public boolean open( @Nullable EditionDate date, @Nullable List<Stage> stages )
	{
		// The width is reset on every call, so any earlier width does not carry over.
		mStageWidth = mDefaultStageWidth;

		if ( stages != null )
		{
			int stageCount = stages.size();
			mStages = new Vector<>();
			mStageColors = new SparseIntArray();
			mStageIndices = new SparseIntArray();

			for ( int i = 0; i < stageCount; i++ )
			{
				Stage stage = stages.get( i );
				mStages.add( stage );

				// A stage with no colour string falls back to the brand colour.
				int color =  TextUtils.isEmpty(stage.color)
					? getResources().getColor(R.color.main_brand_color)
					: Color.parseColor(stage.color);
				mStageColors.put( stage.id, color );
				// The list position becomes the column; if two stages share an id, the later one's
				// index and colour win.
				mStageIndices.put(stage.id, i);
			}

			if ( date != null )
			{
				Pair<Long, Long> timeWindow = mArtistDataProvider.getDayTimewindow( date.id );

				long startMillis = timeWindow != null ? timeWindow.first : date.getStartMillis();
				long endMillis = timeWindow != null ? timeWindow.second : date.getEndMillis();

				// Align the start to the full hour
				startMillis -= startMillis % DateUtils.HOUR_IN_MILLIS;
				// Only the start is rounded, e.g. 14:37 becomes 14:00; the end is kept as is. This
				// pair is what getTimeWindow returns.
				mTimeWindow = new Pair<>( startMillis, endMillis );

				// getStageWidth reads the measured width, which is 0 before the first measure, so
				// the default width applies then.
				ScheduleLayoutManager layoutManager = new ScheduleLayoutManager( stageCount, getStageWidth(), startMillis, endMillis, mHourScale );
				setLayoutManager( layoutManager );
			}
			else
			{
				LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
				setLayoutManager(layoutManager);
			}
		}
		else
		{
			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			setLayoutManager(layoutManager);
		}

		// Performances are queried whenever a date is given, even when the stages are null and the
		// layout is linear.
		CursorCollection<Performance> performances = date != null
			? mArtistDataProvider.getByDay(date.id)
			: null;

		// The new adapter starts with no favourite filter, so a filter set before this call is
		// dropped.
		ScheduleAdapter scheduleAdapter = new ScheduleAdapter( date, performances, null );

		swapAdapter(scheduleAdapter, false);

		getAdapter().notifyDataSetChanged();

		return getAdapter().getItemCount() > 0;
	}

	/**
	 * Stretches columns to fill the padded width when they would otherwise be narrower. For
	 * example, 1080 px across 3 stages gives max(default, 360). With no stages it returns 1.
	 */
	public int getStageWidth()
	{
		// Stages width have to fill the screen
		return mStages.isEmpty()
			? 1
			: Math.max(mStageWidth, (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mStages.size());
	}

	public Pair<Long, Long> getTimeWindow()
	{
		return mTimeWindow;
	}



	// -----------------------------------------------------------

	public class ScheduleAdapter extends Adapter
	{
		private final EditionDate mDate;
		private CursorCollection<Performance> mPerformances;
		private Set<String> mFavoriteIds;

		/**
		 * Stable ids let RecyclerView match views to performances across notifyDataSetChanged.
		 */
		public ScheduleAdapter( @Nullable EditionDate date, @Nullable CursorCollection<Performance> performances, Set<String> favoriteIds)
		{
			mDate = date;

			setHasStableIds(true);

			this.mPerformances = performances;
			this.mFavoriteIds = favoriteIds;
		}

		/**
		 * Uses the performance id when the position is inside the cursor and the item is non-null;
		 * otherwise it falls back to the base implementation.
		 */
		@Override
		public long getItemId( int position )
		{
			if (mPerformances != null && mPerformances.size() > position)
			{
				Performance performance = mPerformances.getItem(position);
				if (performance != null)
					return performance.id;
				else
					return super.getItemId(position);
			}
			else
				return super.getItemId(position);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(getContext())
				.inflate(R.layout.schedule_view_performance, parent, false);

			return new MyViewHolder(v);
		}

		@Override
		public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
		{
			// The view ends visible in a real column only if it passes the favourite filter and
			// its stage is known. If the filter fails or the stage id is unknown, the view is
			// hidden with index -1. A null stage_id keeps the view visible but sets index -1.
			if ( mPerformances != null && mDate != null )
			{
				Performance performance = mPerformances.getItem(position);
				if ( performance != null )
				{
					PerformanceView performanceView = (PerformanceView)holder.itemView;

					performanceView.setStartTime( performance.getStartMillis() );
					performanceView.setEndTime( performance.getEndMillis() );

					if ( mFavoriteIds == null || ( mFavoriteIds.contains( String.valueOf( performance.id ) ) ) )
					{
						performanceView.setVisibility( VISIBLE );

						if ( performance.stage_id != null )
						{
							int stageId = Integer.parseInt(performance.stage_id, 10);

							// -1 is the not-found sentinel, because the SparseIntArray default of
							// 0 would be a valid first column.
							if ( mStageIndices.get(stageId, -1) != -1 )
							{
								performanceView.setVisibility(VISIBLE);

								int stageIndex = mStageIndices.get( stageId );

								performanceView.setCategoryIndex( stageIndex );
								performanceView.bind( performance, mStageColors.get( stageId ), mDate );
								return;
							}

							// Unknown stage
							performanceView.setVisibility( INVISIBLE );
						}
					}
					else
					{
						performanceView.setVisibility( INVISIBLE );
					}

					performanceView.setCategoryIndex( -1 );
				}
			}
		}

		@Override
		public int getItemCount()
		{
			return mPerformances != null ? mPerformances.size() : 0;
		}

		public CursorCollection<Performance> getPerformances()
		{
			return mPerformances;
		}

		public EditionDate getDate()
		{
			return mDate;
		}

		/**
		 * Rebinds every item so the new filter applies to views already on screen.
		 */
		public void setFavoriteIds( Set<String> favoriteIds )
		{
			mFavoriteIds = favoriteIds;

			notifyDataSetChanged();
		}
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder
	{
		public MyViewHolder( View view )
		{
			super( view );
		}
	}

}
