/*
 * A scrollable TabLayout that reads text colors, text size, a typeface name and an all-caps flag
 * from the tabstrip_item styles once at construction, then applies them to each tab's text view as
 * tabs are added. Each addTab overload calls the superclass and then applyFont, which finds the
 * new tab's view by position inside the layout's first child. setupWithViewPager throws away the
 * tabs the superclass built, adds new ones titled from the adapter, and styles their text views
 * directly. Every constructor calls init, so the cached style fields are set before any tab is
 * added later.
 */
package com.briterio.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.application.util.TypefaceUtils;

import com.briterio.base.R;
import com.briterio.base.util.StyleUtil;
import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout to show correct default fonts etc
 */
public class BriterioTabLayout extends TabLayout
{
    /**
     * Text color for unselected tabs; mActiveColor is used for the selected tab's text and for the
     * indicator.
     */
    private int mActiveColor;
    private int mInactiveColor;
    /**
     * Text size in pixels read from the style, or -1 when the style has none; only positive values
     * are applied.
     */
    private float mTextSize;
    private boolean mItalic = false;
    private boolean mBold = false;
    /**
     * Font loaded from the style's typeface name; null means tabs keep their default font.
     */
    private Typeface mTypeface;
    private boolean mAllCaps = false;

    public BriterioTabLayout(Context context)
    {
        super(context);
        init();
    }

    public BriterioTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BriterioTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setTabMode(TabLayout.MODE_SCROLLABLE);

        // Both colors fall back to white when the style defines no textColor.
        mInactiveColor = StyleUtil.getColorFromStyle(getContext(), R.style.tabstrip_item, android.R.attr.textColor, Color.WHITE);
        mActiveColor = StyleUtil.getColorFromStyle(getContext(), R.style.tabstrip_item_selected, android.R.attr.textColor, Color.WHITE);

        setSelectedTabIndicatorColor(mActiveColor);

        // The -1 default marks a missing size, and applyFont and setupWithViewPager skip any value
        // that is not positive.
        mTextSize = StyleUtil.getDimenFromStyle(getContext(), R.style.tabstrip_item, android.R.attr.textSize, -1);

        setTabTextColors(mInactiveColor, mActiveColor);

        // TODO: Override style! (bold and italic!)
        String typeFace = StyleUtil.getStringFromStyle(getContext(), R.style.tabstrip_item, R.attr.typeface);
        // A null or empty typeface name leaves the default font in place.
        if (TextUtils.isEmpty(typeFace))
        {
            mTypeface = null;
        }
        else
        {
            // The checks are exclusive: a name containing both "bold" and "italic" sets only
            // mBold.
            if(typeFace.contains("bold"))
            {
                mBold = true;
            }
            else if(typeFace.contains("italic"))
            {
                mItalic = true;
            }
            mTypeface = TypefaceUtils.load(getContext(), typeFace);
        }

        mAllCaps = StyleUtil.getBoolFromStyle(getContext(), R.style.tabstrip_item, android.R.attr.textAllCaps, false);

        // The indicator is 4 dp, passed through ScreenUtils.dp2px and truncated to whole pixels.
        setSelectedTabIndicatorHeight((int)ScreenUtils.dp2px(getContext(), 4));
    }

    @Override
    public void addTab(@NonNull Tab tab)
    {
        // Styling has to come after super.addTab, because the tab's view only exists in the strip
        // once the superclass has added it.
        super.addTab(tab);
        applyFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected)
    {
        super.addTab(tab, setSelected);
        applyFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected)
    {
        super.addTab(tab, position, setSelected);
        applyFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position)
    {
        super.addTab(tab, position);
        applyFont(tab);
    }

    /**
     * Assumes the layout's first child holds one view per tab, in tab order, so the tab's position
     * indexes its view. Only direct AppCompatTextView children of that tab view are styled.
     */
    private void applyFont(@NonNull Tab tab)
    {
        ViewGroup firstChild = (ViewGroup) this.getChildAt(0);
        ViewGroup tabView = (ViewGroup) firstChild.getChildAt(tab.getPosition());

        final int tabCount = tabView.getChildCount();

        for(int i = 0; i < tabCount; i++)
        {
            View v = tabView.getChildAt(i);
            if (v instanceof AppCompatTextView)
            {
                AppCompatTextView textView = (AppCompatTextView)v;

                textView.setAllCaps(mAllCaps);

                if(mTypeface != null)
                {
                    // Requests Typeface.NORMAL, so no synthetic bold or italic is added on top of
                    // the loaded font.
                    textView.setTypeface(mTypeface, Typeface.NORMAL);
                }

                if(mTextSize > 0)
                {
                    // The style's dimension is already in pixels.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                }
            }
        }
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager)
    {
        // The superclass already fills tabs from the adapter. Removing them and adding new ones
        // sends each tab through the overridden addTab, so the styling runs.
        super.setupWithViewPager(viewPager);

        removeAllTabs();

        // Set title manually
        ViewGroup firstChild = (ViewGroup) this.getChildAt(0);

        PagerAdapter adapter = viewPager.getAdapter();
        // An adapter with no pages gives a count of 0 and leaves the layout with no tabs.
        int count = adapter.getCount();

        for (int i = 0; i < count; i++)
        {
            // Each page title must be non-null, since toString is called on it.
            addTab(newTab().setText(adapter.getPageTitle(i).toString()));
            // Takes the second child of each tab view as its title text view. This relies on the
            // child order inside the tab view and casts without checking.
            AppCompatTextView textView = (AppCompatTextView) ((ViewGroup)firstChild.getChildAt(i)).getChildAt(1);

            textView.setAllCaps(mAllCaps);

            if(mTypeface != null)
            {
                textView.setTypeface(mTypeface, Typeface.NORMAL);
            }

            if(mTextSize > 0)
            {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }

        }
    }
}
