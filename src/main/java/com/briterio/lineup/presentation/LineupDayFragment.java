/*
 * Shows one day's lineup as swipeable pages. Page 0 lists every performance of the day, and each
 * later page lists one stage's performances. A factory method stores the day ID and an optional
 * stage ID in the arguments, and onCreate copies them into fields. onCreateView then builds the
 * pager, its tab strip and an empty state from LineupStageAdapter. getCurrentStageId reads the
 * pager back, so it can only report a stage once the view exists.
 */
package com.briterio.lineup.presentation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.BriterioTabLayout;
import com.briterio.base.view.CoreFragment;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.lineup.R;
import com.briterio.lineup.view.LineupView;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;

import java.util.List;

public class LineupDayFragment extends CoreFragment {
    private ViewPager mViewPager;
    /**
     * Both fields stay -1 when their argument is absent, and -1 asks for no particular stage.
     */
    private int mDateId;
    private int mStageId;


    public static LineupDayFragment forDate(@NonNull EditionDate date) {
        // Passing -1 requests no particular stage, so the pager normally opens on the combined
        // page.
        return forDate(date, -1);
    }

    public static LineupDayFragment forDate(@NonNull EditionDate date, int stageId) {
        final Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putInt("id", date.id);
        args.putInt("stageId", stageId);

        final LineupDayFragment fragment = new LineupDayFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            mDateId = args.getInt("id", -1);
            mStageId = args.getInt("stageId", -1);
        }
    }

    /**
     * Get the current stage the user is viewing.
     * @return the stage ID, or -1 if there is no pager or the "all stages" page is shown
     */
    public int getCurrentStageId() {
        // The pager is null until onCreateView has run.
        if (mViewPager == null) {
            return -1;
        }
        else {
            final int index = mViewPager.getCurrentItem();
            // Page 0 is the combined all-stages page, not a stage.
            if (index == 0) {
                return -1;
            }
            else {
                final LineupStageAdapter sa = (LineupStageAdapter) mViewPager.getAdapter();
                // Pages after 0 are shifted by one against the stage list, so page 2 maps to
                // mData.get(1), the second stage.
                return sa.findIdForIndex(index);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rv = inflater.inflate(R.layout.lineup_fragment_day, container, false);

        final BriterioTabLayout tabLayout = ButterKnife.findById(rv, R.id.tabs);
        final ViewGroup empty = ButterKnife.findById(rv, R.id.empty_container);

        mViewPager = ButterKnife.findById(rv, R.id.pager);
        // The adapter loads this day's stages in its constructor, so its counts are ready for the
        // checks below.
        final LineupStageAdapter adapter = new LineupStageAdapter(rv.getContext(), mDateId);
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageSelected(int position) {
                // This reports the visible title, which for a long stage name is the shortened
                // form from getPageTitle.
                Analytics.getAnalytics().trackLineupSelectStage(adapter.getPageTitle(position).toString());
            }
        });

        // findIndexForId adds one to make room for the combined page, so a stage third in the list
        // opens page 3. If the stage is not in this day's list, the pager stays on page 0.
        final int index = adapter.findIndexForId(mStageId);
        if (index != -1) {
            mViewPager.setCurrentItem(index);
        }

        // getCount is never 2: 0 or 1 stage gives 1 page, and 2 stages give 3 pages. A count below
        // 3 therefore means only the combined page exists, and a single tab would add nothing.
        tabLayout .setVisibility(mViewPager.getAdapter().getCount() < 3 ? View.GONE : View.VISIBLE);

        // This uses the stage count, not getCount. With no stages the adapter still reports one
        // combined page, but the empty view replaces the pager.
        if (adapter.getRawCount() == 0) {
            empty.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
        else {
            empty.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
        }

        return rv;
    }


    public static class LineupStageAdapter extends PagerAdapter {
        private List<Stage> mData;
        private Context mContext;
        private int mDateId;
        /**
         * The flag is read once from a string resource, and only the exact text "true" enables it.
         * When enabled, the pager collapses to the single combined page.
         */
        private boolean mSkipLineupStageSeparation;

        public LineupStageAdapter(@NonNull Context context, int dateId) {
            // The adapter keeps the application context rather than the caller's context.
            mContext = context.getApplicationContext();
            mDateId = dateId;
            mData = DataProviders.from(mContext).get(StageDataProvider.class).getAllStagesForDay(mDateId);

            mSkipLineupStageSeparation = "true".equals(mContext.getResources().getString(R.string.skipLineupStageSeparation));
        }


        public int findIndexForId(int id) {
            final int count = mData.size();

            for (int i = 0; i < count; i++) {
                final Stage stage = mData.get(i);

                if (stage.id == id) {
                    // The +1 leaves room for the combined page at position 0.
                    return i + 1;
                }
            }

            return -1;
        }

        public int findIdForIndex(int index) {
            final Stage stage = mData.get(index - 1);

            return stage.id;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final LineupView view = new LineupView(container.getContext());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The boolean is true only for the combined page. Stage pages query the same day
            // filtered by the stage at position - 1.
            view.setCollection(
                position == 0 ?
                    DataProviders.from(container.getContext()).get(ArtistDataProvider.class).getLineup(mDateId) :
                    DataProviders.from(container.getContext()).get(ArtistDataProvider.class).getLineup(mDateId, mData.get(position - 1).id),
                position == 0
            );

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After removal, the page's collection is closed, and any exception from getting or
            // closing it is swallowed so teardown continues.
            container.removeView((View)object);

            try {
                ((LineupView) object).getCollection().close();
            }
            catch (Exception e) {}
        }

        @Override
        public int getCount() {
            final int count = mData.size();
            // For example, 4 stages give 5 pages (combined plus one per stage), while 1 stage
            // gives only the combined page because a separate stage page would repeat it.
            return count == 1 || mSkipLineupStageSeparation ? 1 : count + 1;
        }

        public int getRawCount() {
            return mData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return mContext.getResources().getString(R.string.lineup_stage_all);
            }
            else {
                final Stage stage = mData.get(position - 1);

                if (stage == null || stage.name == null) {
                    // Three spaces stand in for a missing stage or name, so a tab still gets a
                    // non-empty title.
                    return "   ";
                }
                else {
                    // Names longer than 22 characters keep their first 20 plus "...": a
                    // 25-character name becomes 23 characters, while a 22-character name is left
                    // whole.
                    if (stage.name.length() > 22) {
                        return stage.name.substring(0, 20) + "...";
                    }
                    else {
                        return stage.name;
                    }
                }
            }
        }
    }
}
