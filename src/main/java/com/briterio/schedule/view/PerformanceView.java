/*
 * Renders one performance as a schedule entry: `bind` stores the performance and artist ids and
 * the stage color, fills the title and timing text, and applies the favorite colors. While
 * attached, the view listens to artist favorite broadcasts and re-reads its favorite state without
 * animation on each one. A long press toggles the favorite, animates the background and reports it
 * to analytics, and a tap opens the artist screen through an app URI. `onLayout` stretches the
 * inner container over the padded area.
 */
package com.briterio.schedule.view;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.StyleUtil;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.schedule.R;
import com.briterio.schedule.view.scheduleview.ScheduleEntryFrameLayout;

public class PerformanceView extends ScheduleEntryFrameLayout implements View.OnClickListener, View.OnLongClickListener {

    View bgContainer;

    FrameLayout viewContainer;

    View stageIndicator;

    TextView txtTitle;

    TextView txtInfo;

    /**
     * Left null in the layout editor preview because `init` skips the lookup there;
     * `updateFavoriteState` then treats the entry as not favorited, and attach and detach skip the
     * subscription.
     */
    private FavoritesDataProvider mFavoritesDataProvider;

    /**
     * These are only valid after `bind`: the performance id keys every favorite lookup and
     * analytics event, and the artist id forms the path opened on tap.
     */
    private int mPerformanceId;
    private int mArtistId;
    private String mArtistName;

    /**
     * Full ARGB stage color; `updateFavoriteState` derives a fully transparent variant from it for
     * the unfavorited background.
     */
    private int mStageColor;
    private int mInfoColorUnselected;
    private int mInfoColorSelected;
    private int mTitleColorSelected;

    /**
     * Favorites can change elsewhere while this entry is on screen, so each broadcast re-applies
     * the current state, without animating.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFavoriteState(false);
        }
    };

    public PerformanceView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PerformanceView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Each color lookup carries a fallback (light gray or white) that is used when the style does
     * not resolve a text color.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (!isInEditMode()) {
            mFavoritesDataProvider = DataProviders.from(context).get(FavoritesDataProvider.class);
        }

        setOnClickListener(this);
        setOnLongClickListener(this);

        mInfoColorUnselected = StyleUtil.getColorFromStyle(getContext(), R.style.schedule_item_time, android.R.attr.textColor, Color.LTGRAY);
        mInfoColorSelected = StyleUtil.getColorFromStyle(getContext(), R.style.schedule_item_time_favourite, android.R.attr.textColor, Color.WHITE);
        mTitleColorSelected = StyleUtil.getColorFromStyle(getContext(), R.style.schedule_item_title_favourite, android.R.attr.textColor, Color.WHITE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child lookups run after inflation, so `bind` and `updateFavoriteState` work only
        // once the layout has finished inflating.
        viewContainer = ButterKnife.findById(this, R.id.view_container);
        bgContainer = ButterKnife.findById(this, R.id.bg_container);
        stageIndicator = ButterKnife.findById(this, R.id.stage_indicator);
        txtTitle = ButterKnife.findById(this, R.id.txt_title);
        txtInfo = ButterKnife.findById(this, R.id.txt_info);
    }

    @Override
    protected void onAttachedToWindow() {
        // The subscription is paired with the unsubscribe in `onDetachedFromWindow`, so a view
        // that has been removed or recycled stops reacting to broadcasts.
        if (mFavoritesDataProvider != null) {
            mFavoritesDataProvider.subscribeOnArtists(mReceiver);
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mFavoritesDataProvider != null) {
            mFavoritesDataProvider.unsubscribeFromArtists(mReceiver);
        }

        super.onDetachedFromWindow();
    }

    public void bind(@NonNull Performance performance, int stageColor, @NonNull EditionDate edition) {
        mPerformanceId = performance.id;
        mStageColor = stageColor;

        Artist artist = performance.artist.get();
        // Parsed in base 10; a non-numeric `artist_id` throws `NumberFormatException` here, before
        // any text is set.
        mArtistId = Integer.parseInt(performance.artist_id, 10);

        mArtistName = artist.name.trim();

        stageIndicator.setBackgroundColor(mStageColor);

        // On the first bind the colors are applied at once, without animation.
        updateFavoriteState(false);

        // A missing or empty performance name falls back to the artist name. A name made only of
        // whitespace passes this check and shows as empty after `trim`.
        if ((performance.name == null) || (TextUtils.isEmpty(performance.name))) {
            txtTitle.setText(artist.name.trim());
        } else {
            txtTitle.setText(performance.name.trim());
        }

        txtInfo.setText(performance.getFormattedTimingInfo(getContext(), edition.time_zone));

        // 1800000 ms is 30 minutes. A 25-minute slot (1500000 ms) limits the title and info to one
        // line each, while a 45-minute slot allows two, both ellipsized at the end.
        if (performance.getEndMillis() - performance.getStartMillis() < 1800000) {
            txtInfo.setMaxLines(1);
            txtInfo.setEllipsize(TextUtils.TruncateAt.END);
            txtTitle.setMaxLines(1);
            txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            txtInfo.setMaxLines(2);
            txtInfo.setEllipsize(TextUtils.TruncateAt.END);
            txtTitle.setMaxLines(2);
            txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void updateFavoriteState(boolean animate) {
        boolean isFavorited = mFavoritesDataProvider != null && mFavoritesDataProvider.isFavorited(mPerformanceId);
        // Clearing the alpha byte keeps the hue but makes it fully transparent; for example,
        // 0xFF3366CC becomes 0x003366CC.
        int stageColorNoAlpha = mStageColor & 0x00ffffff;

        if (isFavorited) {
            if (animate) {
                // Fades the background from transparent to the full stage color over 500 ms; the
                // title turns white only when the animation ends.
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), stageColorNoAlpha, mStageColor);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        bgContainer.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        txtTitle.setTextColor(Color.WHITE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(500);
                animator.start();
            } else {
                // Without animation, the title, info and background all switch to their favorited
                // colors in a single step.
                txtTitle.setTextColor(mTitleColorSelected);
                txtInfo.setTextColor(mInfoColorSelected);
                bgContainer.setBackgroundColor(mStageColor);
            }
        } else {
            if (animate) {
                // Reverse fade from the stage color to transparent; the title takes the stage
                // color at the end.
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), mStageColor, stageColorNoAlpha);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        bgContainer.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        txtTitle.setTextColor(mStageColor);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setDuration(500);
                animator.start();
            } else {
                txtTitle.setTextColor(mStageColor);
                txtInfo.setTextColor(mInfoColorUnselected);
                bgContainer.setBackgroundColor(stageColorNoAlpha);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The `tracking` parameter marks the schedule as the screen the artist page was opened
        // from.
        CoreApp app = CoreApp.from(view.getContext());
        app.open(view.getContext(), app.getUriBuilder()
                .setPath("artists/" + mArtistId)
                .setParam("tracking", "schedule")
                .build());
    }

    @Override
    public boolean onLongClick(View view) {
        // `isFavorited` holds the new, toggled state. It is stored before `updateFavoriteState` so
        // that the re-read sees the new value and animates toward it.
        boolean isFavorited = !mFavoritesDataProvider.isFavorited(mPerformanceId);
        mFavoritesDataProvider.setFavorited(mPerformanceId, isFavorited);

        updateFavoriteState(true);

        if (isFavorited) {

            Analytics.getAnalytics().trackArtistFavourited(
                    mArtistName,
                    String.valueOf(mPerformanceId),
                    BriterioAnalytics.ArtistFavouritedScreenName.SCHEDULE);

        } else {

            Analytics.getAnalytics().trackArtistUnfavourited(
                    mArtistName,
                    String.valueOf(mPerformanceId),
                    BriterioAnalytics.ArtistUnfavouritedScreenName.SCHEDULE);

        }

        // Returning true consumes the long press, so Android does not also deliver a click that
        // would open the artist screen.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only when the bounds change, and uses EXACTLY specs so the container fills the
        // padded area. For example, 200×100 with 8 px padding on every side gives a 184×84
        // container placed at (8, 8).
        if (changed && (viewContainer != null)) {
            // Subtract the padding
            int width = right - left - getPaddingLeft() - getPaddingRight();
            int height = bottom - top - getPaddingTop() - getPaddingBottom();

            // Lay out the container
            viewContainer.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            viewContainer.layout(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + width,
                    getPaddingTop() + height);
        }
    }
}
