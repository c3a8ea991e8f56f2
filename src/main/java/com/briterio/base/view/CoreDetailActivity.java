/*
 * A base for detail screens. After either setContentView overload it runs injectViews and turns
 * the toolbar's home button into a back arrow. On Lollipop and up it listens for window insets on
 * the content frame, stores the top and bottom padding, and passes them to onSetContentPadding,
 * which subclasses can extend. finish sends a top-level screen that is not the home activity back
 * to home with clear-top and single-top flags before closing it.
 */
package com.briterio.base.view;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.briterio.base.R;
import com.briterio.base.util.StyleUtil;

/**
 * Base detailview class for every other detailview
 */
public abstract class CoreDetailActivity extends CoreActivity
{
    /**
     * Set to false to finish without returning to the home activity.
     */
    protected boolean mIsTopLevel = true;
    protected int contentPaddingBottom;
    protected int contentPaddingTop;

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);

        postSetContentView();
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        postSetContentView();
    }

    protected void onSetContentPadding(int topInset, int bottomInset)
    {
        if(mAutomaticallyAddToolbarPadding && mToolbar != null)
        {
            ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();

            // Only a fixed pixel height is adjusted; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
            // negative and left alone. Example: height 168, old top padding 0, inset 72 gives 240.
            // On a later pass the old padding of 72 is subtracted first, so the height does not
            // keep growing.
            if(layoutParams.height > 0)
            {
                layoutParams.height = layoutParams.height - mToolbar.getPaddingTop() + topInset;
            }
            mToolbar.setPadding(mToolbar.getPaddingLeft(), topInset, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
            mToolbar.requestLayout();
        }
    }

    private void postSetContentView()
    {
        injectViews();

        // The action bar is non-null when injectViews installed the toolbar or the theme provides
        // one.
        if(mToolbar != null && getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ico_back));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            FrameLayout content = ButterKnife.findById(this, R.id.content);
            if(content != null)
            {
                content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
                {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
                    {
                        contentPaddingBottom = insets.getSystemWindowInsetBottom();

                        int statusBarPadding = StyleUtil.getStatusBarPadding(CoreDetailActivity.this);
                        // Uses the larger of the style's status-bar padding and the system top
                        // inset. Example: padding 63 and inset 0 give 63.
                        contentPaddingTop = Math.max(statusBarPadding, insets.getSystemWindowInsetTop());

                        onSetContentPadding(contentPaddingTop, contentPaddingBottom);

                        // The insets are returned unconsumed, so the frame's children still
                        // receive them.
                        return insets;
                    }
                });
            }
        }
    }

    @Override
    public void finish()
    {
        if (!isHomeActivity(this) && mIsTopLevel)
        {
            // This is the shared static intent from CoreActivity, so these flags accumulate on it
            // across calls.
            Intent homeIntent = getHomeIntent();
            // Together, clear-top and single-top bring an existing home instance to the front and
            // deliver the intent to it, instead of starting a new one.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(homeIntent);
            super.finish();
        }
        else
        {
            super.finish();
        }
    }
}
