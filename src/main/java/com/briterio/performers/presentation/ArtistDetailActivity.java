/*
 * Shows one artist's detail screen, looked up by the "artistId" intent extra, and closes at once
 * if that id is empty or no artist matches. onCreate finds the views, logs where the user came
 * from, loads the music player and recommendation widgets, fills the header, the sorted
 * performance list, the biography and the social link icons. The toolbar starts fully transparent.
 * onScrollChanged fades its background and title in once the header has scrolled under it, and
 * fades them out again when it comes back. On older platforms a drawable callback pushes each
 * alpha change back onto the toolbar.
 */
package com.briterio.performers.presentation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import co.selrania.android.ui.widget.NoveScrollView;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.SocialLinkElement;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.view.ArtistView;
import com.briterio.performers.view.ArtistViewArtistData;
import com.briterio.performers.view.DetailPerformanceListItemView;
import com.briterio.webview.view.RichTextWebView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArtistDetailActivity extends CoreDetailActivity implements NoveScrollView.OnScrollChangedListener {
	/**
	 * Scroll offset at which the toolbar turns opaque; 0 means not yet measured, so
	 * onScrollChanged computes it on first use.
	 */
	private int mToolbarAlphaTreshold = 0;
	/**
	 * Current toolbar state, so each fade runs only when the scroll position crosses the
	 * threshold, not on every scroll event.
	 */
	private boolean mToolbarTransparent = true;

	ArtistView artistView;

	ViewGroup spotifyWidget;
	ViewGroup favoritesWidget;
	RichTextWebView bioWebView;
	NoveScrollView container;
	ViewGroup performancesContainer;
	ViewGroup socialContainer;

	private Artist mArtist;
	private Drawable mActionBarBackgroundDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this has to
		// come before super.onCreate and setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
		}

		super.onCreate(savedInstanceState);
		mIsTopLevel = false;
		setContentView(R.layout.performers_activity_artist);

		artistView = ButterKnife.findById(this, R.id.view_artist);

		spotifyWidget = ButterKnife.findById(this, R.id.spotify_widget);
		favoritesWidget = ButterKnife.findById(this, R.id.favorites_widget);
		bioWebView = findViewById(R.id.webViewBiography);
		container = ButterKnife.findById(this, R.id.container);
		performancesContainer = ButterKnife.findById(this, R.id.performanceItemsContainer);
		socialContainer = findViewById(R.id.social_container);


		String artistId = getIntent().getStringExtra("artistId");
		boolean isAutoplay = getIntent().getBooleanExtra("autoplay", false);

		// Returning right after finish keeps the rest of onCreate from running without an artist.
		if (TextUtils.isEmpty(artistId)) {
			finish();
			return;
		}


		// Get the requested artist.
		mArtist = DataProviders.from(this)
				.get(ArtistDataProvider.class)
				.find(artistId);


		// Close activity if the artist is not found.
		if (mArtist == null) {
			finish();
			return;
		}


		String screenNameString = getIntent().getStringExtra("tracking");

		// Tracking is only sent when the caller passed a "tracking" extra. Any unknown value, like
		// "lineup", is counted as LINEUP.
		if(screenNameString != null) {
			BriterioAnalytics.ArtistClickScreenName screenName;

			switch (screenNameString) {
				case "schedule":
					screenName = BriterioAnalytics.ArtistClickScreenName.SCHEDULE;

					break;

				case "recommendation card":
					screenName = BriterioAnalytics.ArtistClickScreenName.RECOMMENDATION_CARD;

					break;

				case "mini schedule":
					screenName = BriterioAnalytics.ArtistClickScreenName.MINI_SCHEDULE;

					break;

				case "search":
					screenName = BriterioAnalytics.ArtistClickScreenName.SEARCH;

					break;

				case "related artist":
					screenName = BriterioAnalytics.ArtistClickScreenName.RELATED_ARTIST;

					break;

				case "my profile":
					screenName = BriterioAnalytics.ArtistClickScreenName.MY_PROFILE;

					break;

				case "lineup":
				default:
					screenName = BriterioAnalytics.ArtistClickScreenName.LINEUP;

					break;
			}

			Analytics.getAnalytics().trackArtistClick(mArtist.name, String.valueOf(mArtist.id), screenName);
		}


		// Spotify widget
		if (mArtist.tracks != null && !mArtist.tracks.isEmpty()) {
			Bundle args = new Bundle();
			args.putString("artistId", mArtist.getId());
			args.putString("artistName", mArtist.name);
			args.putBoolean("autoplay", isAutoplay);

			CoreApp.from(this).getWidget(this, "com.briterio.musicplayer", "artistwidget", spotifyWidget, args);
		}


		// Recommendations widget
		Bundle args = new Bundle();
		args.putString("artistId", artistId);

		CoreApp.from(this).getWidget(this, "com.briterio.facebookconnect", "artistrecommendationwidget", favoritesWidget, args);




		// Main music artist and information.
		artistView.bind(new ArtistViewArtistData(mArtist));
		artistView.getTxtTitle().setText(mArtist.name != null ? mArtist.name.trim() : "");


		// Get a list with all valid performances.
		performancesContainer.removeAllViews();

		// Performances with no edition day are left out. The rest are sorted and inflated one row
		// each into a container that was emptied just before.
		if (mArtist.performances != null) {
			List<Performance> performanceList = new ArrayList<Performance>();

			for (int i = 0; i < mArtist.performances.size(); i++) {
				Performance p = mArtist.performances.get(i);
				// Don't show performances without a day.
				if(TextUtils.isEmpty(p.edition_day_id)) {
					continue;
				}
				performanceList.add(p);
			}


			// Sort the list by start date.
			Collections.sort(performanceList, new Comparator<Performance>() {
				@Override
				public int compare(Performance one, Performance two) {
					// Compares start times in whole seconds: a 90 000 ms gap gives 90, and two
					// starts less than a second apart compare as equal, so their order is kept.
					return (int) ((one.getStartMillis() - two.getStartMillis()) / 1000);
				}
			});


			// Add the performances.
			LayoutInflater inflater = LayoutInflater.from(this);

			for (int i = 0; i < performanceList.size(); i++) {
				Performance performance = performanceList.get(i);

				DetailPerformanceListItemView performanceView = (DetailPerformanceListItemView) inflater.inflate(R.layout.performers_view_li_performance, performancesContainer, false);
				performanceView.bind(performance);
				performancesContainer.addView(performanceView);
			}
		}

		setToolbarTitle(mArtist.name);

		if (TextUtils.isEmpty(mArtist.biography)) {
			bioWebView.bind("");
		} else {
			bioWebView.bind(mArtist.biography);
		}

		// Starts with the toolbar background and title invisible, which matches
		// mToolbarTransparent being true.
		mActionBarBackgroundDrawable = mToolbar.getBackground();
		mActionBarBackgroundDrawable.setAlpha(0);
		mToolbarTitle.setAlpha(0f);

		container.setOnScrollChangedListener(this);

		// On these versions the toolbar background gets mDrawableCallback, so each alpha change
		// made while scrolling is re-applied to the toolbar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}

		// Spotify and Deezer links are skipped unless the app has the matching module. Each other
		// link becomes an icon whose look comes from the style of its link type.
		if (mArtist.links != null && !mArtist.links.asList().isEmpty()) {
			socialContainer.setVisibility(View.VISIBLE);

			boolean deezerActive = CoreApp.from(this).hasModule("com.briterio.deezer");
			boolean spotifyActive = CoreApp.from(this).hasModule("com.briterio.spotify");

			for (final SocialLinkElement socialLink : mArtist.links.asList()) {
				if ((socialLink.type == SocialLinkElement.Type.SPOTIFY_ARTIST && !spotifyActive) ||
					(socialLink.type == SocialLinkElement.Type.DEEZER_ARTIST && !deezerActive)
					) {
					continue;
				}


				AppCompatImageView imageView = new AppCompatImageView(new ContextThemeWrapper(this, socialLink.type.style));

				FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tracking needs the artist name, but the link opens either way.
						if(mArtist.name != null)
							Analytics.getAnalytics().trackArtistClickSocialLink(mArtist.name, mArtist.getId(), socialLink.getAnalyticsLink());

						socialLink.launch(ArtistDetailActivity.this, socialLink.value);
					}
				});

				socialContainer.addView(imageView);
			}
		} else {
			socialContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		CoreApp.from(this).announceMenuitemChange("com.briterio.lineup");

		// mArtist is null only when onCreate gave up early.
		if(mArtist != null)
			Analytics.getAnalytics().trackArtistDetailView(mArtist.name);
	}


	@Override
	public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
		if(mToolbarAlphaTreshold == 0) {
			// For a 600 px header and a 150 px toolbar the threshold is 450, so the toolbar turns
			// opaque once the scroll offset t reaches 450.
			mToolbarAlphaTreshold = artistView.getHeight() - mToolbar.getHeight();
		}
		// A fade is needed only when the side of the threshold disagrees with the stored state,
		// for example t = 460 while the toolbar is still transparent.
		boolean animationNeeded = (t >= mToolbarAlphaTreshold) ? !mToolbarTransparent : mToolbarTransparent;

		if(!animationNeeded) return;

		if(t >= mToolbarAlphaTreshold) {
			// Show toolbar background.

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// The header's transition name is cleared while it sits under the opaque toolbar,
				// and set back to "artistview" when the toolbar hides again.
				ViewCompat.setTransitionName(artistView, null);

				mToolbarTitle.animate().alpha(1f).setDuration(250);
				ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 255)).setDuration(250).start();
			} else {
				mToolbarTitle.setAlpha(1f);
				mActionBarBackgroundDrawable.setAlpha(255);
			}

			mToolbarTransparent = false;
		} else {
			// Hide toolbar background.

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ViewCompat.setTransitionName(artistView, "artistview");

				mToolbarTitle.animate().alpha(0f).setDuration(250);
				ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 0)).setDuration(250).start();
			} else {
				mToolbarTitle.setAlpha(0f);
				mActionBarBackgroundDrawable.setAlpha(0);
			}

			mToolbarTransparent = true;
		}
	}

	@Override
	protected void onSetContentPadding(int top, int bottom){
		super.onSetContentPadding(top, bottom);

		if(artistView != null) {
			// The header grows by the top padding, for example 80 px of padding plus a 300 px
			// image height gives a 380 px header. The null check covers a call made before
			// onCreate looks up artistView.
			artistView.getLayoutParams().height = top + getResources().getDimensionPixelSize(R.dimen.artistview_image_height);
			artistView.requestLayout();
		}
	}

	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(@NonNull Drawable who) {
			// Clearing the background and setting the same drawable again makes the toolbar show
			// the drawable's new alpha. The platform method used depends on the API level.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				mToolbar.setBackgroundDrawable(null);
				mToolbar.setBackgroundDrawable(who);
			} else {
				mToolbar.setBackground(null);
				mToolbar.setBackground(who);
			}
		}

		@Override
		public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

		}

		@Override
		public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

		}
	};
}
