/*
 * Runs the search screen. A toolbar SearchView passes trimmed query text to a shared presenter,
 * and the presenter calls back clearResults and the three add methods. One adapter shows artists,
 * then POIs, then practical entries from cursor collections, and it closes those collections when
 * it is replaced or the screen is destroyed. When started on Lollipop or later with "cx" and "cy"
 * extras, the root view grows in a circle from that point. Back or up then shrinks it before
 * leaving. An empty-state panel and the list swap visibility through alpha, based on the result
 * count and on whether a query was typed.
 */
package com.briterio.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.media.graphics.ResourceUtils;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.util.StyleUtil;
import com.briterio.base.view.CoreActivity;
import com.briterio.intake.view.FlowLayout;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.practical.model.entity.Practical;
import com.briterio.search.presenter.SearchPresenter;
import com.squareup.picasso.Picasso;

public class SearchActivity extends CoreActivity {
    /** The presenter */
    private static SearchPresenter mSearchPresenter = new SearchPresenter();

    /** The list of results */
    protected RecyclerView listResults;
    /** The empty container */
    protected View emptyContainer;
    /** The empty title */
    protected TextView mTxtEmptyTitle;
    /** The empty description */
    protected TextView mTxtEmptyDescription;

    /** The adapter */
    private SearchAdapter mAdapter;

    /** The search view */
    protected SearchView mSearchView;

    /** The root view */
    private View mRootView;
    /**
     * Centre of the circular reveal. -1 means no reveal is active, so back and up take the default
     * path.
     */
    private int mCX = -1;
    private int mCY = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_search);


        // ensure UI is setup
        injectViews();

        // toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ico_back));
        }

        mRootView = ButterKnife.findById(this, R.id.root_view);
        // createCircularReveal exists only from API 21. Both coordinates must be present, or the
        // screen opens without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getIntent().getExtras() != null) {
            final Bundle b = getIntent().getExtras();

            if (b.containsKey("cx") && b.containsKey("cy")) {
                // The view stays invisible until the posted reveal runs. That runnable runs after
                // layout, so the radius comes from the laid-out size.
                mRootView.setVisibility(View.INVISIBLE);

                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        circularRevealActivity(b.getInt("cx"), b.getInt("cy"));
                    }
                });
            }
        }

        listResults = findViewById(R.id.list_results);
        emptyContainer = findViewById(R.id.emptyContainer);
        mTxtEmptyTitle = findViewById(R.id.txtEmptyTitle);
        mTxtEmptyDescription = findViewById(R.id.txtEmptyDescription);
        listResults.setLayoutManager(new LinearLayoutManager(this));
        // The presenter holds this activity from here on, and its callbacks may arrive as soon as
        // the search view reports text.
        mSearchPresenter.attachView(this);
        // mSearchView is still null here because the menu is created later. This call only
        // installs an empty adapter and leaves the alphas and empty texts alone.
        clearResults();

        Analytics.getAnalytics().trackSearchView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularRevealActivity(int cx, int cy) {
        mCX = cx;
        mCY = cy;

        // The radius is the longer side of the root view, so a 1080×1920 view grows to a 1920 px
        // circle over 400 ms.
        float finalRadius = Math.max(mRootView.getWidth(), mRootView.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(mRootView, cx, cy, 0, finalRadius);
        circularReveal.setDuration(400);

        mRootView.setVisibility(View.VISIBLE);
        circularReveal.start();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularHideActivity(int cx, int cy) {
        // This is the reverse animation: it shrinks from the full radius down to zero at the same
        // centre.
        float finalRadius = Math.max(mRootView.getWidth(), mRootView.getHeight());

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(mRootView, cx, cy, finalRadius, 0);
        circularReveal.setDuration(400);
        // The centre is reset at once. A second back press during the hide then finds -1 and goes
        // to the default back handling instead of starting another hide.
        mCX = -1;
        mCY = -1;
        circularReveal.start();
        circularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mRootView.setVisibility(View.GONE);
                mCX = -1;
                mCY = -1;
                // The centre is -1 again by now, so this call takes the default path and leaves
                // the screen.
                onBackPressed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                mRootView.setVisibility(View.GONE);
                mCX = -1;
                mCY = -1;
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        getMenuInflater().inflate(R.menu.search_activity_menu, menu);

        // search view
        final MenuItem itemSearch = menu.findItem(R.id.action_search);

        mSearchView = (SearchView)itemSearch.getActionView();
        mSearchView.setQueryHint(getString(R.string.search_title));
        // Expands the field right away instead of showing only the search icon.
        mSearchView.setIconified(false);

        // Reads the text colour from the search field style, falling back to white. The same tint
        // is applied to the clear button below.
        int textTint = StyleUtil.getColorFromStyle(this, R.style.search_searchfield_title, android.R.attr.textColor, Color.WHITE);
        EditText textField = mSearchView.findViewById(R.id.search_src_text);

        if (textField != null) {
            textField.setTextColor(textTint);
        }

        // The field and close button come from the AppCompat SearchView layout ids. Each is tinted
        // only if the lookup finds it.
        ImageView closeImage = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);

        if (closeImage != null) {
            closeImage.setColorFilter(textTint);
        }


        // listen to changes
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. Searching is
                // driven only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mSearchPresenter != null) {
                    // Trimming makes " ab " count as two characters when the presenter checks the
                    // minimum length.
                    mSearchPresenter.onQueryChanged(newText.trim());
                }

                return true;
            }
        });

        // listen to close
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing empties the results. Returning false lets the SearchView carry on with
                // its own close handling.
                clearResults();

                return false;
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // check circle reveal animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mCX != -1 && mCY != -1) {
            circularHideActivity(mCX, mCY);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar follows the same rule as back: it runs the hide animation when a
        // reveal centre is stored.
        if (item.getItemId() == android.R.id.home) {
            // check circle reveal animation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mCX != -1 && mCY != -1) {
                circularHideActivity(mCX, mCY);
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The keyboard is forced visible only once the menu exists and the search view actually
        // took focus.
        if (mSearchView != null && mSearchView.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected void onDestroy() {
        mSearchPresenter.attachView(null);
        // Releases the cursor collections the adapter still holds.
        closeAdapter();

        super.onDestroy();
    }

    /**
     * Makes sure we have an adapter
     */
    private void ensureAdapterCreated() {
        if (mAdapter != null) {
            return;
        }

        mAdapter = new SearchAdapter();
        // An adapter is created only when none exists. After closeAdapter sets it to null, the
        // next call builds a fresh, empty one.
        listResults.swapAdapter(mAdapter, false);
    }

    /**
     * Closes the adapter
     */
    private void closeAdapter() {
        if (mAdapter != null) {
            mAdapter.close();
            mAdapter = null;
        }
    }

    /**
     * Clear existing results
     */
    public void clearResults() {
        // Closing and recreating drops every category at once, so the item count goes back to
        // zero.
        closeAdapter();
        ensureAdapterCreated();

        // update UI
        if (mSearchView != null) {
            emptyContainer.setAlpha(1);
            listResults.setAlpha(0);
            checkEmptyState();
        }
    }

    /**
     * Updates empty states based on current results
     */
    private void checkEmptyState() {
        // With rows, the list is shown and the panel hidden. With none, the texts show an info
        // prompt when the query is empty and a no-results message when it is not. The alphas stay
        // as clearResults left them.
        if (mAdapter.getItemCount() != 0) {
            emptyContainer.setAlpha(0);
            listResults.setAlpha(1);
        } else {
            if (mSearchView == null || mSearchView.getQuery().toString().length() <= 0) {
                mTxtEmptyTitle.setText(R.string.search_results_info_title);
                mTxtEmptyDescription.setText(R.string.search_results_info_description);
            } else {
                mTxtEmptyTitle.setText(R.string.search_results_empty_title);
                mTxtEmptyDescription.setText(R.string.search_results_empty);
            }
        }
    }

    /********************************************************************************************
     * Results
     ********************************************************************************************/
    public void addArtistResults(@NonNull CursorCollection<Artist> artists) {
        // Each add replaces that whole category and checks the empty state again. The list appears
        // as soon as any category has rows.
        ensureAdapterCreated();
        mAdapter.addArtistResults(artists);
        checkEmptyState();
    }

    public void addPoiResults(@NonNull CursorCollection<Poi> pois) {
        ensureAdapterCreated();
        mAdapter.addPoiResults(pois);
        checkEmptyState();
    }

    public void addPracticalResults(@NonNull CursorCollection<Practical> practicals) {
        ensureAdapterCreated();
        mAdapter.addPracticalResults(practicals);
        checkEmptyState();
    }

    /**
     * Lays out positions as artists first, then POIs, then practical entries. A null collection
     * counts as zero rows.
     */
    static class SearchAdapter extends RecyclerView.Adapter {
        /** The Artists */
        private CursorCollection<Artist> mArtists;
        /** The POIs */
        private CursorCollection<Poi> mPois;

        private CursorCollection<Practical> mPractical;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // View types 0, 1 and 2 match the values from getItemViewType.
            if (i == 0) {
                return ArtistViewHolder.from(viewGroup.getContext(), viewGroup);
            } else if (i == 1) {
                return PoiViewHolder.from(viewGroup.getContext(), viewGroup);
            } else {
                return PracticalViewHolder.from(viewGroup.getContext(), viewGroup);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Artists take the first positions, so the adapter position is used as the index
            // directly.
            if (viewHolder instanceof ArtistViewHolder) {
                ((ArtistViewHolder)viewHolder).bind(mArtists.getItem(i));
                return;
            }

            // skip artists
            int count = 0;

            if (mArtists != null) {
                count = mArtists.size();
            }

            // The POI branch does not return, but the instanceof check below keeps it from also
            // binding as a practical entry.
            if (viewHolder instanceof PoiViewHolder) {
                ((PoiViewHolder)viewHolder).bind(mPois.getItem(i - count));
            }

            // skip POIs
            count += (mPois != null) ? mPois.size() : 0;

            if (viewHolder instanceof PracticalViewHolder) {
                ((PracticalViewHolder)viewHolder).bind(mPractical.getItem(i - count));
            }
        }

        @Override
        public int getItemViewType(int position) {
            //noinspection ConstantConditions
            if (position < (mArtists != null ? mArtists.size() : 0)) {
                return 0;
            }

            // remove artists
            position -= (mArtists != null ? mArtists.size() : 0);

            if (position < (mPois != null ? mPois.size() : 0)) {
                return 1;
            }

            position -= (mPois != null ? mPois.size() : 0);

            if (position < (mPractical != null ? mPractical.size() : 0)) {
                // Positions past every section also get type 2.
                return 2;
            }

            // default
            return 2;
        }

        @Override
        public int getItemCount() {
            // Sums the sizes of the non-null collections. This count also decides the empty state
            // in the activity.
            int size = 0;

            if (mArtists != null) {
                size += mArtists.size();
            }

            if (mPois != null) {
                size += mPois.size();
            }

            if (mPractical != null) {
                size += mPractical.size();
            }

            return size;
        }

        public void addArtistResults(@NonNull CursorCollection<Artist> artists) {
            mArtists = artists;
            notifyDataSetChanged();
        }

        public void addPoiResults(@NonNull CursorCollection<Poi> pois) {
            mPois = pois;
            notifyDataSetChanged();
        }

        public void addPracticalResults(@NonNull CursorCollection<Practical> practicals) {
            mPractical = practicals;
            notifyDataSetChanged();
        }

        /**
         * Releases each collection that is set. The activity sets the adapter to null right after,
         * so a closed adapter is never reused.
         */
        public void close() {
            if (mArtists != null) {
                mArtists.close();
            }

            if (mPois != null) {
                mPois.close();
            }

            if (mPractical != null) {
                mPractical.close();
            }
        }
    }

    static class PracticalViewHolder extends ResultViewHolder {
        public PracticalViewHolder(@NonNull View itemView) {
            super(itemView);
            // The subtitle is set once per holder, because a holder always keeps the same view
            // type.
            subtitle.setText(R.string.search_type_practical);
        }

        public static PracticalViewHolder from(@NonNull Context context, @NonNull ViewGroup parent) {
            // The row is inflated without attaching it, so RecyclerView can add it itself.
            return new PracticalViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
        }

        public void bind(@NonNull final Practical object) {
            title.setText(object.title);

            // icon image
            icon.setImageResource(R.drawable.img_thumbs_practical_small);

            // perform action on item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreApp app = CoreApp.from(v.getContext());

                    // Opens the in-app URI "practical/" followed by the entry id, with no extra
                    // parameters.
                    app.open(v.getContext(), app.getUriBuilder().setPath("practical/" + object.id).build(), null);
                }
            });
        }
    }

    static class PoiViewHolder extends ResultViewHolder {
        public PoiViewHolder(@NonNull View itemView) {
            super(itemView);
            subtitle.setText(R.string.search_type_poi);
        }

        public static PoiViewHolder from(@NonNull Context context, @NonNull ViewGroup parent) {
            return new PoiViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
        }

        public void bind(@NonNull final Poi object) {
            title.setText(object.name);

            // The icon background uses the category colour only when a category exists and its
            // colour is not empty. Otherwise it is transparent.
            Category category = object.category.get();

            if (category != null) {
                // category color
                if (TextUtils.isEmpty(category.color)) {
                    // No coloured background.
                    icon.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Color.parseColor throws IllegalArgumentException when the string is not a
                    // colour format it recognises.
                    icon.setBackgroundColor(Color.parseColor(category.color));
                }
            } else {
                icon.setBackgroundColor(Color.TRANSPARENT);
            }

            // icon image
            Picasso.with(itemView.getContext()).cancelRequest(icon);

            if (object.list_image == null || object.list_image.size() == 0) {
                // check for category icon
                if (category != null) {
                    // The fallback drawable name is built from the category's fixed_id, so 7 gives
                    // "img_thumbs_poi_7_big". An id of 0 means no such drawable, and the icon is
                    // cleared.
                    int imgId = ResourceUtils.getDrawableId(itemView.getContext(), "img_thumbs_poi_" + category.fixed_id + "_big");

                    if (imgId == 0) {
                        icon.setImageDrawable(null);
                    } else {
                        icon.setImageResource(imgId);
                    }
                } else {
                    icon.setImageDrawable(null);
                }
            } else {
                // Asks for an image URL sized to the 64 dp icon width worked out in the base
                // holder.
                Picasso.with(itemView.getContext()).load(object.list_image.getUrl(imgWidth)).into(icon);
            }

            // perform action on item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreApp app = CoreApp.from(v.getContext());

                    app.open(v.getContext(), app.getUriBuilder().setPath("dynamicmap/poi/" + object.id).build(), null);
                }
            });

            // tags
            tagContainer.removeAllViews();

            if (object.tags != null && !object.tags.isEmpty()) {
                for (String tag : object.tags) {
                    // A tag such as "Wheel Chair" is turned into "ico_tag_wheelchair". Names with
                    // no matching drawable give 0 and are skipped.
                    String imageName = "ico_tag_" + tag.toLowerCase().replace(" ", "").trim();
                    int imageId = itemView.getContext().getResources().getIdentifier(imageName, "drawable", itemView.getContext().getPackageName());

                    if (imageId != 0) {
                        Drawable drawable = itemView.getContext().getResources().getDrawable(imageId);

                        if (drawable != null) {
                            ImageView item = new ImageView(itemView.getContext());
                            item.setImageDrawable(drawable);

                            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Each tag icon gets a 2 dp gap on its right.
                            params.rightMargin = (int)ScreenUtils.dp2px(itemView.getContext(), 2);
                            item.setLayoutParams(params);

                            tagContainer.addView(item);
                        }
                    }
                }
            }
        }
    }

    static class ArtistViewHolder extends ResultViewHolder {
        public ArtistViewHolder(@NonNull View itemView) {
            super(itemView);
            subtitle.setText(R.string.search_type_artist);
        }

        public static ArtistViewHolder from(@NonNull Context context, @NonNull ViewGroup parent) {
            return new ArtistViewHolder(LayoutInflater.from(context).inflate(R.layout.search_li_result, parent, false));
        }

        public void bind(@NonNull final Artist artist) {
            title.setText(artist.name);

            // icon image
            final String imgUrl = artist.lineup_image != null ? artist.lineup_image.getUrl(imgWidth) : null;

            if (imgUrl == null) {
                // Without a URL, the default artwork is loaded through Picasso as well. The same
                // drawable is the placeholder and the error image for URL loads.
                Picasso.with(itemView.getContext()).load(R.drawable.img_thumbs_artist_big).into(icon);
            } else {
                Picasso.with(itemView.getContext()).cancelRequest(icon);
                Picasso.with(itemView.getContext())
                    .load(imgUrl)
                    .placeholder(R.drawable.img_thumbs_artist_big)
                    .error(R.drawable.img_thumbs_artist_big)
                    .into(icon);
            }

            // perform action on item click
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreApp.from(v.getContext()).open(
                        v.getContext(),
                        CoreApp.from(v.getContext()).getUriBuilder().setPath("artists/" + artist.id).setParam("tracking", "search").build());
                }
            });
        }
    }

    /**
     * Finds the views of the search_li_result row, which all three result types share.
     */
    static class ResultViewHolder extends RecyclerView.ViewHolder {
        /** The image width */
        protected int imgWidth;
        /** The views */
        protected ImageView icon;
        protected TextView title;
        protected TextView subtitle;
        protected FlowLayout tagContainer;


        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = ButterKnife.findById(itemView, R.id.img_icon);
            title = ButterKnife.findById(itemView, R.id.txt_title);
            subtitle = ButterKnife.findById(itemView, R.id.txt_subtitle);
            tagContainer = ButterKnife.findById(itemView, R.id.tag_container);

            // real image width
            imgWidth = (int)ScreenUtils.dp2px(itemView.getContext(), 64);
        }
    }
}
