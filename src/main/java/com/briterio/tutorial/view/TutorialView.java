package com.briterio.tutorial.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that pages through title/body pairs. Each key is shown once: the key is stored when the
 * tutorial is shown, and later calls with that key leave the view hidden.
 */
public class TutorialView extends FrameLayout implements View.OnClickListener
{
    private static final String PREFERENCES = "TutorialView";

    private final List<Pair<CharSequence, CharSequence>> mPages = new ArrayList<>();
    private int mPage;
    private TextView mTitle;
    private TextView mBody;
    private TextView mNext;

    public TutorialView(@NonNull Context context)
    {
        super(context);

        init(context);
    }

    public TutorialView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    private void init(@NonNull Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.tutorial_view, this, true);
        mTitle = findViewById(R.id.tutorial_title);
        mBody = findViewById(R.id.tutorial_body);
        mNext = findViewById(R.id.tutorial_next);

        setOnClickListener(this);
        setVisibility(View.GONE);
    }

    /**
     * Shows the pages unless this key was shown before. Pages with neither title nor body are
     * left out; with no page left nothing is shown. The view is VISIBLE when this returns if, and
     * only if, the tutorial is shown.
     */
    @SafeVarargs
    public final void showTutorialIfNecessary(@NonNull String key, @NonNull Pair<CharSequence, CharSequence>... pages)
    {
        SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(key, false))
        {
            return;
        }

        mPages.clear();
        for (Pair<CharSequence, CharSequence> page : pages)
        {
            if (!TextUtils.isEmpty(page.first) || !TextUtils.isEmpty(page.second))
            {
                mPages.add(page);
            }
        }
        if (mPages.isEmpty())
        {
            return;
        }

        preferences.edit().putBoolean(key, true).apply();

        mPage = 0;
        showPage();
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the tutorial, then runs onHidden when one is given.
     */
    public void hideTutorial(@Nullable Runnable onHidden)
    {
        setVisibility(View.GONE);

        if (onHidden != null)
        {
            onHidden.run();
        }
    }

    private void showPage()
    {
        Pair<CharSequence, CharSequence> page = mPages.get(mPage);
        mTitle.setText(page.first);
        mTitle.setVisibility(TextUtils.isEmpty(page.first) ? View.GONE : View.VISIBLE);
        mBody.setText(page.second);
        mBody.setVisibility(TextUtils.isEmpty(page.second) ? View.GONE : View.VISIBLE);
        mNext.setText(mPage == mPages.size() - 1 ? R.string.tutorial_done : R.string.tutorial_next);
    }

    /**
     * A tap anywhere on the tutorial moves to the next page; a tap on the last page hides it.
     */
    @Override
    public void onClick(View v)
    {
        if (mPage < mPages.size() - 1)
        {
            mPage++;
            showPage();
        }
        else
        {
            hideTutorial(null);
        }
    }
}
