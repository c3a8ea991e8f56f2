/*
 * Shows the detail screen for one feed card. onCreate reads an "id" extra and looks the card up
 * through the card data provider, finishing at once if either is missing. It then fills the body,
 * the action button, the header image and one of two title blocks, chosen by card type and
 * info_state. Artist update cards with a positive related artist id also get a related artist
 * block from bindRelatedArtist. When the header image is visible, the activity listens to
 * scrolling and fades the toolbar background and title in once the image passes under the toolbar,
 * and out again when it returns. Clicks on the action button and the related block both go through
 * openUri.
 */
package com.briterio.feed.presentation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.ui.widget.NoveScrollView;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.base.view.ImageViewActivity;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.feed.R;
import com.briterio.performers.view.FavoriteButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CardDetailActivity extends CoreDetailActivity implements NoveScrollView.OnScrollChangedListener
{

	/**
	 * The card on screen, set once in onCreate. The click listeners, bindRelatedArtist and openUri
	 * all read it, so they rely on onCreate having found a card.
	 */
	private Card mCard;
	/**
	 * Scroll offset at which the toolbar turns opaque. Zero means not computed yet;
	 * onScrollChanged fills it on the first scroll, when layout heights are known.
	 */
	private int mToolbarAlphaTreshold = 0;
	/**
	 * Current toolbar state, so onScrollChanged animates only when the threshold is crossed and
	 * not on every scroll event.
	 */
	private boolean mToolbarTransparent = true;
	private ImageView imageView;
	/**
	 * The toolbar's own background drawable, whose alpha is faded. It is set only when the header
	 * image is visible, which is also the only case where the scroll listener is registered.
	 */
	private Drawable mActionBarBackgroundDrawable;

	private ImageView relatedImgImage;
	private TextView relatedTxtTitle;
	private TextView relatedTxtPerformanceInfo;
	private FrameLayout relatedFriendsContainer;
	private FavoriteButton relatedFavoriteButton;
	private View relatedRootContainer;
	@Override


	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and setContentView.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
		}
		
		super.onCreate(savedInstanceState);

		mIsTopLevel = false;
		setContentView(R.layout.card_detail_activity);

		imageView = findViewById(R.id.detail_img);
		TextView body = findViewById(R.id.detail_body);
		TextView title = findViewById(R.id.detail_title);
		TextView subtitle = findViewById(R.id.detail_subtitle);
		View titleContainer = findViewById(R.id.title_container);
		ImageView titleIcon = findViewById(R.id.title_img);

		TextView cardTitle = findViewById(R.id.cancel_detail_title);
		TextView cardSubtitle = findViewById(R.id.cancel_detail_subtitle);
		View cancelTitleContainer = findViewById(R.id.cancel_title_container);

		TextView btnMoreInfo = findViewById(R.id.btn_more_info);
		View btnMoreInfoContainer = findViewById(R.id.btn_more_info_container);

		NoveScrollView scrollView = findViewById(R.id.container);

		View relatedContainer = findViewById(R.id.related_container);
		relatedRootContainer = findViewById(R.id.related_root_container);
		// Hidden by default; only bindRelatedArtist makes it visible.
		relatedRootContainer.setVisibility(View.GONE);
		relatedImgImage = findViewById(R.id.img_image);
		relatedTxtTitle = findViewById(R.id.txt_title);
		relatedTxtPerformanceInfo = findViewById(R.id.txt_performanceinfo);
		relatedFriendsContainer = findViewById(R.id.detail_container);
		relatedFavoriteButton = findViewById(R.id.btn_favorite);
		relatedFavoriteButton.setType(FavoriteButton.TYPE_ARTIST);
		relatedContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				openUri(v.getContext(), mCard);

			}
		});

		String card_id = getIntent().getExtras().getString("id");

		// A missing id or an unknown card ends the activity before any view is filled, and the
		// return keeps the rest of onCreate from using a null card.
		if(card_id == null)
		{
			finish();
			return;
		}

		mCard = DataProviders.from(this).get(CardDataProvider.class).findCard(card_id);

		if(mCard == null)
		{
			finish();
			return;
		}

		body.setText(mCard.body);

		// The button is shown only when there is both a label and a link; otherwise its whole
		// container is removed.
		if(!TextUtils.isEmpty(mCard.action_tag) && mCard.link != null)
		{
			btnMoreInfo.setText(mCard.action_tag);
			btnMoreInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openUri(v.getContext(), mCard);
				}
			});
		}
		else
		{
			btnMoreInfoContainer.setVisibility(View.GONE);
		}

		if(mCard.card_detail_image != null && !mCard.card_detail_image.isEmpty())
		{

			// The image URL is requested at the screen width, matching a full-width header. The
			// error callback hides the image if loading fails.
			int width = ScreenUtils.getWidthPx(this);

			Picasso.with(this)
			        .load(mCard.card_detail_image.getUrl(this, width))
			        .into(imageView, new Callback() {
				        @Override
				        public void onSuccess() {

				        }

				        @Override
				        public void onError() {
					        imageView.setVisibility(View.GONE);
				        }
			        });
		}
		else
		{
			imageView.setVisibility(View.GONE);
		}

		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final CardDetailActivity activity = CardDetailActivity.this;
				Intent newsIntent = new Intent(CardDetailActivity.this, ImageViewActivity.class);
				// The viewer gets card_image, a different field from the card_detail_image loaded
				// into the header.
				newsIntent.putExtra("URL", mCard.card_image);

				Bundle bundle = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				{
					// Only create the options if we are really in L
					bundle = ActivityOptions.makeSceneTransitionAnimation(activity, new Pair<View, String>(imageView, "imageview")).toBundle();
				}

				// On older releases the bundle stays null and the viewer starts without a shared
				// element transition. The name "imageview" is the same one onScrollChanged
				// restores when the toolbar turns transparent.
				ActivityCompat.startActivity(activity, newsIntent, bundle);
			}
		});

		// Both title blocks start hidden so that exactly one of them is shown below.
		titleContainer.setVisibility(View.GONE);
		cancelTitleContainer.setVisibility(View.GONE);

		// For artist updates, info_state 0 selects the cancel title block and any other value selects the
		// regular one. The related artist block only appears for a positive id.
		if(mCard.card_type == Card.TYPE_ARTIST_UPDATE)
		{
			if(mCard.info_state == 0)
			{
				cardTitle.setText(mCard.title);
				cardSubtitle.setText(mCard.subtitle);
				cancelTitleContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				title.setText(mCard.title);
				subtitle.setText(mCard.subtitle);
				titleContainer.setVisibility(View.VISIBLE);
			}

			if(mCard.related_artist_id > 0)
			{
				bindRelatedArtist();
			}
			else
			{
				relatedRootContainer.setVisibility(View.GONE);
			}
		}
		else
		{
			title.setText(mCard.title);
			// Only warning cards get the large warning icon beside the title.
			if(mCard.card_type == Card.TYPE_WARNING)
			{
				titleIcon.setImageResource(R.drawable.ico_warning_big);
				titleIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				titleIcon.setVisibility(View.GONE);
			}

			// An empty subtitle removes the view so it takes no space under the title.
			if(TextUtils.isEmpty(mCard.subtitle))
			{
				subtitle.setVisibility(View.GONE);
			}
			else
			{
				subtitle.setText(mCard.subtitle);
				subtitle.setVisibility(View.VISIBLE);
			}
			titleContainer.setVisibility(View.VISIBLE);
		}

		// The toolbar fade is set up only over a header image. Without one the toolbar background
		// and title alpha are left untouched.
		if(imageView.getVisibility() == View.VISIBLE)
		{
			mActionBarBackgroundDrawable = mToolbar.getBackground();
			// The background and the title start fully transparent, matching the initial true
			// value of mToolbarTransparent.
			mActionBarBackgroundDrawable.setAlpha(0);

			scrollView.setOnScrollChangedListener(this);
			mToolbarTitle.setAlpha(0.0f);

			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				// Make working callback for Android < 4.2
				mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
			}
		}
	}

	/**
	 * Shows the related artist block for mCard. Title and subtitle fall back to empty text and the
	 * image to a placeholder drawable. A friends widget keyed by the artist id, as a string, is
	 * then placed into the container, and the favorite button is bound to the same id. onCreate
	 * calls it only for a positive related_artist_id.
	 */
	public void bindRelatedArtist()
	{
		relatedRootContainer.setVisibility(View.VISIBLE);

		if(!TextUtils.isEmpty(mCard.related_title))
		{
			relatedTxtTitle.setText(mCard.related_title);
		}
		else
		{
			relatedTxtTitle.setText("");
		}

		if(!TextUtils.isEmpty(mCard.related_card_image))
		{
			Picasso.with(this).load(mCard.related_card_image).into(relatedImgImage);
		}
		else
		{
			Picasso.with(this).load(R.drawable.img_thumbs_artist_bigger).into(relatedImgImage);
		}

		if(!TextUtils.isEmpty(mCard.related_subtitle))
		{
			relatedTxtPerformanceInfo.setText(mCard.related_subtitle);
		}
		else
		{
			relatedTxtPerformanceInfo.setText("");
		}

		Bundle extras = new Bundle();
		extras.putString("artistId",String.valueOf(mCard.related_artist_id));

		// Clearing the container first keeps a repeated call from stacking widgets.
		relatedFriendsContainer.removeAllViews();

		CoreApp.from(this).getWidget(this, "com.briterio.facebookconnect","artistwidget", relatedFriendsContainer, extras);

		relatedFavoriteButton.bind((int) mCard.related_artist_id);
		relatedFavoriteButton.rebuildCardsOnToggle(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

    @Override
    public void onScrollChanged(ScrollView view, int x, int y, int oldx, int oldy)
    {
        // Threshold is image height minus toolbar height. For example, a 600 px image under a 168
        // px toolbar gives 432, the offset where the toolbar first covers content alone. If the
        // result is 0, it is recomputed on the next scroll.
        if(mToolbarAlphaTreshold == 0)
        {
            mToolbarAlphaTreshold = imageView.getHeight() - mToolbar.getHeight();
        }

	    // doAnim is true only when y is on the opposite side of the threshold from the current
	    // toolbar state: opaque side while transparent, or transparent side while opaque.
	    boolean doAnim = false;
	    if(y >= mToolbarAlphaTreshold)
	    {
		    if(mToolbarTransparent) doAnim = true;
	    }
	    else
	    {
		    if(!mToolbarTransparent) doAnim = true;
	    }

	    if(!doAnim) return;

	    if(y >= mToolbarAlphaTreshold)
	    {
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    	{
	    		// While the toolbar is opaque the image has no transition name; the else branch
	    		// gives it back "imageview".
	    		ViewCompat.setTransitionName(imageView, null);
		        mToolbarTitle.animate().alpha(1.0f).setDuration(250);

			    // Animates the drawable's alpha property from its current value to 255 over 250
			    // ms, in step with the title fade.
			    ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 255)).setDuration(250).start();
		    }
	    	else
		    {
			    // Older releases switch both alphas at once without animation.
			    mToolbarTitle.setAlpha(1.0f);
				mActionBarBackgroundDrawable.setAlpha(255);
		    }

        	mToolbarTransparent = false;
        }
       	else
        {
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	{
        		ViewCompat.setTransitionName(imageView, "imageview");
                mToolbarTitle.animate().alpha(0.0f).setDuration(250);

		        ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 0)).setDuration(250).start();
        	}
	    	else
		    {
				mToolbarTitle.setAlpha(0.0f);
		        mActionBarBackgroundDrawable.setAlpha(0);
		    }

	       	mToolbarTransparent = true;
        }
    }

	/**
	 * Runs the card's link action with the clicked view's context, and does nothing when the card
	 * has no link.
	 */
	public void openUri(Context context, Card card)
	{

		if(card.link != null)
		{
			card.link.executeAction(context);
		}
	}

	// Make working callback for Android < 4.2
	private Drawable.Callback mDrawableCallback = new Drawable.Callback()
	{
		@Override
		public void invalidateDrawable(Drawable who)
		{
			// Setting the background to null and then back makes the toolbar pick up the
			// drawable's changed alpha. setBackgroundDrawable is used up to API 15 because
			// setBackground only exists from API 16.
			if(android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			{
				mToolbar.setBackgroundDrawable(null);
				mToolbar.setBackgroundDrawable(who);
			}
			else
			{
				mToolbar.setBackground(null);
				mToolbar.setBackground(who);
			}
		}

		// Scheduling requests are ignored; only invalidation is handled for this drawable.
		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when)
		{

		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what)
		{

		}
	};
}
