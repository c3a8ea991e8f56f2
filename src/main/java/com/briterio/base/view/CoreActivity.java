/*
 * A base AppCompat activity that installs a shared inflater factory before any views are created.
 * It sets an optional toolbar with a custom title view as the action bar and handles two menu
 * actions: home finishes with a transition, and search opens SearchActivity with the centre of the
 * tapped item's view passed as "cx" and "cy" extras. It also resolves the app's home activity
 * class through CoreApp. injectViews looks views up by id, so it has to run after the content view
 * is set, as CoreDetailActivity does.
 */
package com.briterio.base.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.util.LayoutInflaterFactory;
import com.briterio.search.view.SearchActivity;

/**
 * Base activity handling global menu etc etc
 */
public class CoreActivity extends AppCompatActivity
{
    protected Toolbar mToolbar;
    protected TextView mToolbarTitle;
    /**
     * A static cache shared by every CoreActivity instance. It is built once from the first
     * caller's context and the same Intent object is returned to all later callers, so flags one
     * caller adds stay on it for the others.
     */
    private static Intent homeIntent;
    /**
     * When true, CoreDetailActivity pads the toolbar by the top window inset.
     */
    protected boolean mAutomaticallyAddToolbarPadding = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Override LayoutInflater
        LayoutInflater li = LayoutInflater.from(this);
        // The factory must be set before super.onCreate, because AppCompat installs its own
        // factory there and a LayoutInflater accepts only one factory.
        li.setFactory2(LayoutInflaterFactory.get());

        super.onCreate(savedInstanceState);
    }

    protected void injectViews()
    {
        // Both ids are optional; each field stays null when the layout lacks that view, and then
        // no action bar is set here.
        mToolbar = ButterKnife.findById(this, R.id.toolbar);
        mToolbarTitle = ButterKnife.findById(this, R.id.txt_toolbar_title);

        // Setup Toolbar
        if(mToolbar != null)
        {
            // Set as our official action bar
            setSupportActionBar(mToolbar);

            // Hide the default title
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Does nothing when the layout has no txt_toolbar_title view.
     */
    public void setToolbarTitle(@Nullable String title)
    {
        if(mToolbarTitle != null)
        {
            mToolbarTitle.setText(title);
        }
    }

    @Nullable
    public Toolbar getToolbar()
    {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if (android.R.id.home == itemId)
        {
            supportFinishAfterTransition();
            return true;
        }
        else if (R.id.action_search == itemId)
        {
            // Get the location of the view
            Intent intent = new Intent(this, SearchActivity.class);
            Bundle b = new Bundle();

            // Finds the menu item's on-screen view by its id and passes its centre in window
            // coordinates. Example: a 96x96 view at (900, 40) gives cx 948 and cy 88.
            View v = findViewById(item.getItemId());
            int location[] = new int[2];
            v.getLocationInWindow(location);

            b.putInt("cx", location[0] + (v.getWidth() / 2));
            b.putInt("cy", location[1] + (v.getHeight() / 2));

            intent.putExtras(b);
            startActivity(intent);

            return true;
        }

        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    protected Intent getHomeIntent()
    {
        // Created lazily on first use and reused after that.
        if (homeIntent == null)
        {
            homeIntent = new Intent(this, CoreApp.from(this).getHomeActivityClass());
        }

        return homeIntent;
    }

    /**
     * Compares fully qualified class names, so a subclass of the home activity does not count as
     * home.
     */
    protected boolean isHomeActivity(@NonNull Activity activity)
    {
        String homeName = CoreApp.from(this).getHomeActivityClass().getName();
        return TextUtils.equals(activity.getClass().getName(), homeName);
    }
}
