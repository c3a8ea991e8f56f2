/*
 * Lays out every adapter item in one pass on a fixed grid. The x position comes from each child's
 * category index times the column width, and the y span from its start and end times, offset from
 * the window start and multiplied by the scale. Each item view must be a ScheduleEntryView.
 * Scrolling moves all children as one block. The scroll position is read back from how far the
 * first child sits from its ideal position: it is captured before each relayout and reapplied
 * after, so a data change keeps the user's place.
 */
package com.briterio.schedule.view.scheduleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ScheduleLayoutManager extends RecyclerView.LayoutManager
{
    /**
     * Column width in pixels; the constructor overwrites the -1 default, and updateWindowSizing
     * divides by it.
     */
    protected int mCategoryWidth = -1;
    protected int mCategoryCount = 1;
	/**
	 * Pixels per millisecond of schedule time.
	 */
	protected double mScale = 1;

	/**
	 * Time shown at the top edge; every child's top is measured from it.
	 */
	protected long mDatawindowStart;
	/**
	 * Time shown at the bottom edge; it bounds how far vertical scrolling may go.
	 */
	protected long mDatawindowEnd;

	private int mFirstVisiblePosition = 0;
    private int mVisibleColumnCount = 0;

    public ScheduleLayoutManager(int categoryCount, int categoryWidth, long datawindowStart, long datawindowEnd, double scale)
    {
		this.mCategoryCount = categoryCount;
    	this.mCategoryWidth = categoryWidth;
    	this.mDatawindowStart = datawindowStart;
    	this.mDatawindowEnd = datawindowEnd;
		this.mScale = scale;
    }

    /**
     * Only assigns the value; positions change at the next layout.
     */
    public void setCategoryWidth(int categoryWidth)
    {
        mCategoryWidth = categoryWidth;
    }

    public void setCategoryCount(int categoryCount)
    {
        this.mCategoryCount = categoryCount;
    }

    /**
     * Each child starts as one column wide; layoutDecorated later sets its real bounds.
     */
    @Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams()
    {
		return new RecyclerView.LayoutParams(mCategoryWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs)
	{
		RecyclerView.LayoutParams lp = super.generateLayoutParams(context, attrs);
		lp.width = mCategoryWidth;
		return lp;
	}


	/**
	 * For example, 4 columns of 360 px need 1440 px, more than a 1080 px space, so this returns
	 * true.
	 */
	@Override
    public boolean canScrollHorizontally()
    {
        return getHorizontalSpace() < mCategoryCount * mCategoryWidth;
    }

    @Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // Update the visible column count
        updateWindowSizing();

        mFirstVisiblePosition = 0;
        /*
		 * Keep the current scroll offsets so they can be restored after
		 * the layout.
		 */
        int startLeftOffset;
        int startTopOffset;

        // Read while the children are still attached, because both getters derive the offset from
        // the first child.
        startLeftOffset = getScrollX();
        startTopOffset = getScrollY();

        // After scrapping there are no attached children, so in fillGrid every position takes the
        // new-child branch, with the recycler handing back scrapped views.
        detachAndScrapAttachedViews(recycler);
        fillGrid(0, startLeftOffset, startTopOffset, recycler);
    }

    /**
     * Lays out all children, then restores the given scroll offsets.
     *
     * @param fromRow
     * @param leftPosition
     * @param topPosition
     * @param recycler
     */
    private void fillGrid(int fromRow, int leftPosition, int topPosition, RecyclerView.Recycler recycler)
    {
        // Keyed by child index; the lookup below treats that key as the adapter position.
        final SparseArray<View> viewCache = new SparseArray<>(getChildCount());

        final int startLeftOffset = getPaddingLeft();
        final int startTopOffset = getPaddingTop();

        int leftOffset = startLeftOffset, topOffset = startTopOffset;

        /*
		 * Detach all the visible items to create a fresh layout.
		 */
        if (getChildCount() != 0)
        {
            for (int index = 0; index < getChildCount(); index++)
                viewCache.put(index, getChildAt(index));

            for (int index = 0; index < viewCache.size(); index++)
                detachView(viewCache.valueAt(index));
        }

		/*
		 * Iterate over the entire data set and add the children views in one
		 * pass.
		 */
        for (int position = 0; position < getItemCount(); position++)
        {
			if (position < 0 || position >= getItemCount())
				continue;

            View view = viewCache.get(position);

			if (null == view)
			{
				// New Child
				view = recycler.getViewForPosition(position);

				// Both the grid math and the scroll methods cast children to ScheduleEntryView, so
				// any other view type is rejected here.
				if (!(view instanceof ScheduleEntryView))
					throw new RuntimeException("Not a ScheduleEntryView");

				addView(view);

				ScheduleEntryView child = (ScheduleEntryView) view;
				measureChildWithMargins(view, 0, 0);

				// Worked example: index 2 with 360 px columns spans left+720 to left+1080. A start
				// 30 minutes after the window start at 120 px/hour gives top+60. The bottom is
				// clamped to the top, so an end before the start yields zero height.
				int left = leftOffset + (child.getCategoryIndex() * mCategoryWidth);
				int top = topOffset + (int) ((child.getStartTime() - mDatawindowStart) * mScale);
				int right = leftOffset + (child.getCategoryIndex() * mCategoryWidth + mCategoryWidth);
				int bottom = Math.max((int) ((child.getEndTime() - mDatawindowStart) * mScale) + topOffset, top);

				layoutDecorated(view, left, top, right, bottom);
			}
			else if (view != null)
			{
				// Re-attach the cached version.
				attachView(view);
				viewCache.remove(position);
			}
        }

		/*
		 * Finally, recycle any cached views that were not re-attached.
		 */
        for (int i = 0; i < viewCache.size(); i++)
        {
            final View removingView = viewCache.valueAt(i);
            // Cached views that were not re-attached go back to the recycler.
            recycler.recycleView(removingView);
        }

        // Manage Scroll
        scrollHorizontallyBy(-leftPosition, recycler, null);
        // Both calls pass the negated offsets. After scrolling 200 px right, getScrollX reads
        // -200, and passing 200 offsets the freshly placed children by -200 again.
        scrollVerticallyBy(-topPosition, recycler, null);
    }

	private void updateWindowSizing()
	{
		// For example, 1000 px of space with 360 px columns gives 2 + 1 = 3, then 4 because of the
		// 280 px remainder, capped at the category count.
		mVisibleColumnCount = (getHorizontalSpace() / mCategoryWidth) + 1;
		if ((getHorizontalSpace() % mCategoryWidth) > 0)
			mVisibleColumnCount++;

		if (mVisibleColumnCount > mCategoryCount)
			mVisibleColumnCount = mCategoryCount;
	}


	/**
	 * @return The width of the viewable region of this view group's
	 *         {@link RecyclerView}.
	 */
	private int getHorizontalSpace() {
		return getWidth() - getPaddingRight() - getPaddingLeft();
	}

	/**
	 * @return The height of the viewable region of this view group's
	 *         {@link RecyclerView}.
	 */
	private int getVerticalSpace() {
		return getHeight() - getPaddingBottom() - getPaddingTop();
	}


	/**
	 * leftDiff is the first child's offset from its ideal left (0 or negative once scrolled).
	 * rightDiff is how far the last column's right edge reaches past the visible area. Unpadded,
	 * with 4 columns of 360 px in 1080 px, rightDiff starts at 1440 - 1080 = 360, so dx = 500
	 * moves the block only 360. The return value is the distance actually consumed.
	 */
	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state)
	{
		if (getChildCount() == 0)
			return 0;

		View firstView = getChildAt(0);

		int leftDiff = getDecoratedLeft(firstView) - ((ScheduleEntryView) firstView).getCategoryIndex() * mCategoryWidth - getPaddingLeft();
		int rightDiff = getDecoratedRight(firstView) + (mCategoryCount - ((ScheduleEntryView) firstView).getCategoryIndex() - 1) * mCategoryWidth - getHorizontalSpace() - getPaddingRight();

		int delta;

		if (dx > 0)
		{
			// Moving Left
			delta = -Math.min(dx, rightDiff);
		}
		else
		{
			// leftDiff is negative
			delta = -Math.max(dx, leftDiff);
		}

		offsetChildrenHorizontal(delta);
		return -delta;
	}

	/**
	 * 0 with no children; otherwise the first child's offset from its unscrolled left, which is
	 * negative after scrolling right.
	 */
	public int getScrollX()
	{
		View firstView = getChildAt(0);
		if (firstView == null)
			return 0;

		return getDecoratedLeft(firstView) - ((ScheduleEntryView) firstView).getCategoryIndex() * mCategoryWidth - getPaddingLeft();
	}

	/**
	 * The same as getScrollX for the vertical axis; the double offset is truncated to int.
	 */
	public int getScrollY()
	{
		View firstView = getChildAt(0);
		if (firstView == null)
			return 0;

		double topDiff = getDecoratedTop(firstView) - (((ScheduleEntryView) firstView).getStartTime() - mDatawindowStart) * mScale - getPaddingTop();

		return (int) topDiff;
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state)
	{
		if (getChildCount() == 0)
			return 0;

		View firstView = getChildAt(0);

        // Get the last view showing to know the ending
        View lastView = null;
        // Walks back from the last child to the first one with positive duration. If none has one,
        // lastView ends as child 0.
        for ( int i = getChildCount() - 1; i > -1; i-- )
        {
            lastView = getChildAt( i );
            ScheduleEntryView entryView = (ScheduleEntryView)lastView;

            if ( entryView.getEndTime() > entryView.getStartTime() )
                break;
        }

        if ( lastView == null )
            return 0;

        // -----------------------------

		int lastBottom = getDecoratedBottom(lastView);
		int firstTop = getDecoratedTop(firstView);

		// If the span from the first child's top to the last child's bottom fits in the visible
		// height, no vertical scrolling is done.
		int availableHeight = lastBottom - firstTop;

		// No need to scroll!
		if (availableHeight <= getVerticalSpace())
			return 0;

		// topDiff is where the first child would sit unscrolled, so getDecoratedTop(firstView) -
		// topDiff is how far the content has moved up. bottomDiff adds the window time left after
		// the last child's end, so scrolling down can reach mDatawindowEnd.
		long topDiff = getPaddingTop() + (long) ((((ScheduleEntryView) firstView).getStartTime() - mDatawindowStart) * mScale);
		long bottomDiff = -getPaddingBottom() + (long) ((mDatawindowEnd - ((ScheduleEntryView) lastView).getEndTime()) * mScale);


		int delta;

		// Prevent scrolling out of bounds greater than view's height.
		// User is trying to scroll down.
		if (dy > 0)
		{
			delta = -Math.min(dy, (int) (getDecoratedBottom(lastView) - getVerticalSpace() + bottomDiff));
		}
		else
		{
			// User is trying to scroll up.

			// Remember, dy is already negative here.
			delta = -Math.max(dy, (int) (getDecoratedTop(firstView) - topDiff));
		}

		offsetChildrenVertical(delta);
		return -delta;
	}

	/**
	 * Always true; scrollVerticallyBy still returns 0 when the content fits.
	 */
	@Override
	public boolean canScrollVertically()
	{
		return true;
	}
}
