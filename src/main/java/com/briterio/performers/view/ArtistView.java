/*
 * A clickable FrameLayout that shows an artist's image, title, stage, day and timing line, bound
 * either from an Artist alone or from one of its Performances. Child views are looked up after
 * inflation, and the class name of the hosting context decides whether the day and the favorite
 * button can be shown. bind fills in the texts and the stage color. It loads the image only once a
 * width is known; otherwise onSizeChanged loads it the first time a size arrives after binding.
 * mImageLoaded keeps the image from being requested twice for the same bind.
 */
package com.briterio.performers.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.collections.bindable.view.IBindableView;
import co.selrania.android.orm.type.ISO8601Date;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreActivity;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ArtistView extends FrameLayout implements IBindableView<ArtistViewData> {

    private ImageView imgArtist;
    private TextView txtTitle;
    private TextView txtDay;
    private TextView txtStage;
    private TextView txtSeparator;
    private TextView txtInfo;
    private FavoriteButton btnFavorite;

    private Artist mArtist;

    /**
     * Full date as the weekday abbreviation, day number and month abbreviation in the default
     * locale. It is switched to the edition's time zone during bind.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("EEE, d MMM", Locale.getDefault());
    private SimpleDateFormat mDayOfWeekFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    /**
     * Reset by each bind and set once an image URL has been requested, so onSizeChanged loads at
     * most once per bind.
     */
    private boolean mImageLoaded = false;

    /**
     * Image width plus a 20 dp margin, used to ask lineup_image for a suitably sized URL. It stays
     * -1 until onSizeChanged runs with a bound artist.
     */
    private int mWidthWithMargin = -1;
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * Cleared in injectViews for a lineup host; bind then keeps the day text hidden.
     */
    private boolean mViewHasDay = true;
    /**
     * Cleared in injectViews for the detail activity host; bind then keeps the favorite button
     * hidden.
     */
    private boolean mViewHasFavorite = true;


    public ArtistView(@NonNull Context context) {
        super(context);

        init(context, null);
    }

    public ArtistView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        injectViews();
    }

    @Override
    protected void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);

        // getImageSize returns the width unless a subclass overrides it.
        mWidth = getImageSize(newW, newH);

        // Loads the image only when an artist is bound and bind could not load it yet. With a 1080
        // px width and 20 dp being 60 px, the URL is requested for 1140 px.
        if (mArtist != null && !mImageLoaded) {
            mWidthWithMargin  = (int)(mWidth + ScreenUtils.dp2px(getContext(), 20));
            String imageUrl = mArtist.lineup_image != null ? mArtist.lineup_image.getUrl(mWidthWithMargin ) : null;

            if (imageUrl == null) {
                Picasso.with(getContext()).load(R.drawable.img_thumbs_artist_huge).into(imgArtist);
            } else {
                // Cancels any pending load into imgArtist before starting the new one.
                Picasso.with(getContext()).cancelRequest(imgArtist);
                Picasso.with(getContext()).load(imageUrl)
                        .placeholder(R.drawable.img_thumbs_artist_huge)
                        .error(R.drawable.img_thumbs_artist_huge)
                        .into(imgArtist);
            }

            mImageLoaded = true;
        }
    }

    @Nullable
    public ImageView getArtistImageView() {
        return imgArtist;
    }

    private void injectViews() {
        btnFavorite = ButterKnife.findById(this, R.id.btn_favorite);

        if(btnFavorite != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnFavorite.setTransitionName("favoritebutton");
            }
        }


        imgArtist = ButterKnife.findById(this, R.id.img_artist);
        txtTitle = ButterKnife.findById(this, R.id.txt_title);
        txtStage = ButterKnife.findById(this, R.id.txt_stage);
        txtSeparator = ButterKnife.findById(this, R.id.txt_separator);
        txtDay = ButterKnife.findById(this, R.id.txt_day);
        txtInfo = ButterKnife.findById(this, R.id.txt_info);

        // The performers list/grid doesn't show the artist's day
        Context ctx = getContext();

        // A ContextWrapper that is not an Activity, such as a themed wrapper, is unwrapped one
        // level so the class name below is the host's.
        if(ctx instanceof ContextWrapper &&
                !(ctx instanceof Activity)) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }

        String contextName = ctx.getClass().getName();

        // The host's class name is matched by substring: "lineup" hides the day and keeps the
        // title on one line, and "ArtistDetail" hides the favorite button.
        if(contextName.contains("lineup")) {
            mViewHasDay = false;

            if(txtDay != null)
                txtDay.setVisibility(View.GONE);

            if(txtTitle != null)
                txtTitle.setSingleLine(true);
        }

        // The detail activity doesn't show the favorite button
        if(contextName.contains("ArtistDetail")) {
            mViewHasFavorite = false;

            if(btnFavorite != null)
                btnFavorite.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(@NonNull ArtistViewData data) {
        Performance performance = null;
        // Artist-only data removes the favorite button from its parent and nulls the field, so
        // every later favorite step in this and later binds is skipped.
        if (data instanceof ArtistViewArtistData) {
            mArtist = ((ArtistViewArtistData) data).getArtist();

            // Remove favorite button
            if(btnFavorite != null) {
                ((ViewGroup) btnFavorite.getParent()).removeView(btnFavorite);
                btnFavorite = null;
            }
        } else if (data instanceof ArtistViewPerformanceData) {
            performance = ((ArtistViewPerformanceData) data).getPerformance();

            // Returns before any view changes if the performance has no artist, so the previous
            // contents stay on screen.
            if (performance.artist == null || performance.artist.get() == null) {
                return;
            }

            mArtist = performance.artist.get();
        } else {
            return;
        }

        EditionDate day = null;

        if(performance != null) {
            day = DataProviders.from(getContext())
                    .get(EditionDataProvider.class)
                    .findEditionDate(performance.edition_day_id);
        }

        // Lets onSizeChanged load the image for the new artist if this bind cannot.
        mImageLoaded = false;

        // A non-empty performance name wins over the artist name. Both are trimmed, and a missing
        // artist name gives an empty title.
        String title = (performance != null && !TextUtils.isEmpty(performance.name))
                ? performance.name.trim() : (mArtist.name != null ? mArtist.name.trim() : "");
        String stageName = null;
        String info = null;
        String dayString = null;
        Integer stageColor = null;

        if(performance != null) {
            if (performance.stage != null && performance.stage.get() != null) {
                stageName = performance.stage.get().name;

                if (!TextUtils.isEmpty(performance.stage.get().color)) {
                    // The stage's color string goes through Color.parseColor, which throws
                    // IllegalArgumentException for text it cannot parse. A stage with no color
                    // uses the brand color.
                    stageColor = Color.parseColor(performance.stage.get().color);
                } else {
                    stageColor = ContextCompat.getColor(getContext(), R.color.main_brand_color);
                }
            }

            // Timing info is only built when start and end differ and the edition day is known. It
            // is formatted in that day's time zone.
            if (!TextUtils.equals(performance.start_time, performance.end_time) && day != null) {
                info = performance.getFormattedTimingInfo(getContext(), day.time_zone);
            }

            if (day != null && performance.start_time != null) {
                Calendar cal;

                try {
                    // Parses the ISO 8601 start time. If parsing fails, the day's own name is
                    // shown instead.
                    cal = ISO8601Date.ISO8601.toCalendar(performance.start_time);
                    // The festival's date, as the timing info is in the edition's zone
                    if (day.time_zone != null) {
                        mDateFormat.setTimeZone(TimeZone.getTimeZone(day.time_zone));
                    }
                    String dayOfWeek = mDayOfWeekFormat.format(cal.getTime());
                    dayString = mDateFormat.format(cal.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    dayString = day.name;
                }
            }
        }

        // The URL needs the width from onSizeChanged, so a bind before the first layout falls back
        // to the placeholder image.
        String imageUrl = (mWidthWithMargin  != -1 && mArtist.lineup_image != null) ? mArtist.lineup_image.getUrl(mWidthWithMargin ) : null;

        // The favorite button is set up only when the host is a CoreActivity with a fragment in
        // R.id.content. Tracking uses the fragment's class name, and the button is shown only for
        // a performance when mViewHasFavorite is set.
        if(getContext() instanceof CoreActivity) {
            CoreActivity act = (CoreActivity) getContext();

            Fragment fragment = act.getSupportFragmentManager().findFragmentById(R.id.content);

            if(fragment != null) {
                String contextName = fragment.getClass().getName();

                if(btnFavorite != null) {
                    if(performance != null) {
                        if (contextName.contains("lineup"))
                            btnFavorite.setTrackingInfo(mArtist.name, "lineup");

                        if (contextName.contains("ProfileFragment"))
                            btnFavorite.setTrackingInfo(mArtist.name, "profile");

                        if (mViewHasFavorite) {
                            btnFavorite.setVisibility(View.VISIBLE);
                            btnFavorite.bind(performance);
                        } else {
                            btnFavorite.setVisibility(View.GONE);
                        }
                    } else {
                        btnFavorite.setVisibility(View.GONE);
                    }
                }
            } else {
                if(btnFavorite != null)
                    btnFavorite.setVisibility(View.GONE);
            }

        } else {
            if(btnFavorite != null)
                btnFavorite.setVisibility(View.GONE);
        }

        // Update view.
        txtTitle.setText(title);

        if (txtStage != null) {
            if (!TextUtils.isEmpty(stageName)) {
                txtStage.setSingleLine(true);
                txtStage.setText(stageName);
                txtStage.setVisibility(VISIBLE);
            } else {
                txtStage.setVisibility(View.GONE);
            }
        }

        if (txtDay != null) {
            if (!TextUtils.isEmpty(dayString) && mViewHasDay) {
                txtDay.setVisibility(View.VISIBLE);
                txtDay.setText(dayString);
            } else {
                txtDay.setVisibility(View.GONE);
            }
        }

        if (txtSeparator != null) {
            // The separator needs a stage name plus either timing info or a visible day, for
            // example "Main" followed by timing info.
            boolean shouldSeparatorBeVisible = !TextUtils.isEmpty(stageName)
                    && ((!TextUtils.isEmpty(info)|| ((!TextUtils.isEmpty(dayString)) && mViewHasDay)));
            txtSeparator.setVisibility(shouldSeparatorBeVisible ? VISIBLE : GONE);
        }

        if (txtInfo != null) {
            if (!TextUtils.isEmpty(info)) {
                // When any of the day, separator or stage views exist, the info view shows only
                // the timing. Otherwise it is prefixed with the stage, the separator string and
                // the visible day.
                if(txtDay != null || txtSeparator != null || txtStage != null) {
                    // We have separate views with the separate information. No need to add it here.
                } else {
                    // No dedicated views for the information. So append everything here.
                    String artistHeader = "";

                    if (!TextUtils.isEmpty(stageName)) {
                        artistHeader += stageName;
                    }

                    if (!TextUtils.isEmpty(stageName)) {
                        artistHeader += getContext().getString(R.string.lineup_artist_separator);
                    }

                    if (!TextUtils.isEmpty(dayString) && mViewHasDay) {
                        artistHeader += dayString + " ";
                    }

                    info = artistHeader + info + " ";
                }

                txtInfo.setText(info);
                txtInfo.setVisibility(View.VISIBLE);
            } else {
                txtInfo.setVisibility(View.GONE);
            }
        }

        // mImageLoaded is set only when a real URL is requested. The placeholder branch leaves it
        // false so onSizeChanged can still load the image.
        if (mWidth != -1 && imageUrl != null) {
            Picasso.with(getContext()).load(imageUrl)
                    .placeholder(R.drawable.img_thumbs_artist_huge)
                    .error(R.drawable.img_thumbs_artist_huge)
                    .into(imgArtist);

            mImageLoaded = true;
        } else {
            Picasso.with(getContext()).load(R.drawable.img_thumbs_artist_huge).into(imgArtist);
        }

        // Without a stage color the text colors are left as they were, which can be a previous
        // bind's colors on a reused view.
        if (stageColor != null) {
            if (txtStage != null)
                txtStage.setTextColor(stageColor);

            if (txtSeparator != null)
                txtSeparator.setTextColor(stageColor);

            if (txtInfo != null)
                txtInfo.setTextColor(stageColor);

            if (txtDay != null)
                txtDay.setTextColor(stageColor);
        }
    }

    /**
     * Returns null after a bind with artist-only data, or when the layout has no favorite button.
     */
    public FavoriteButton getFavoriteBtn() {
        return btnFavorite;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    /**
     * Ignores the height and uses the full width; subclasses can override it to size the image
     * differently.
     */
    protected int getImageSize(int width, int height) {
        return width;
    }
}
