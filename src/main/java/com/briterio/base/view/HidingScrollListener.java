/*
 * Tracks how many pixels of the toolbar have been scrolled out of view, kept between 0 and the
 * toolbar's height. It reports that offset to subclasses through onMoved on every scroll event,
 * and the subclasses do the actual moving.
 */
package com.briterio.base.view;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hide toolbar when scrolling
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener
{
    /**
     * Pixels of the toolbar hidden so far; clipped into the range 0 to the toolbar height before
     * each report.
     */
    private int mToolbarOffset = 0;
    private int mToolbarHeight = -1;

    private Toolbar mToolbar;

    public HidingScrollListener(@NonNull Toolbar toolbar)
    {
        mToolbar = toolbar;
    }

    public abstract void onMoved(int distance);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        mToolbarHeight = mToolbar.getHeight();
        clipToolbarOffset();
        // Reports the clipped offset from before this event's dy is added, so onMoved lags one
        // event behind.
        onMoved(mToolbarOffset);

        // Adjust the toolbar offset based on the scroll direction and position.
        if((mToolbarOffset < mToolbarHeight && dy > 0) || (mToolbarOffset > 0 && dy < 0))
        {
            // Scrolling down (dy > 0) grows the offset until it reaches the height, and scrolling
            // up shrinks it until 0. Example: height 100, offset 90, dy 30 reports 90 and stores
            // 120, which the next event clips to 100.
            mToolbarOffset+=dy;
        }
    }

    private void clipToolbarOffset()
    {
        mToolbarHeight = mToolbar.getHeight();

        if(mToolbarOffset > mToolbarHeight)
        {
            mToolbarOffset = mToolbarHeight;
        }
        else if(mToolbarOffset < 0)
        {
            mToolbarOffset = 0;
        }
    }
}
