/*
 * Binds a generic info card. It shows a title and body ellipsized to a line budget, colours parsed
 * from the card's colour strings with style fallbacks, an optional image on the left or right, and
 * an optional "more info" row with a tinted external-link icon. The views are found once in the
 * constructor. Each onBind stores the card in mCard, which the click listeners read, and sets each
 * visual property again so a recycled holder drops the earlier card's look. Ellipsizing can call
 * setHasDetail, which hasMoreInfoLink reads. Subclasses override the style getters and hasImage to
 * reuse this binding with other layouts.
 */
package com.briterio.feed.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;

import com.briterio.base.analytics.Analytics;
import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

public class InfoCardViewHolder extends CardViewHolder implements View.OnClickListener {

    /**
     * These fields are package-private so that same-package subclasses, such as the favourites
     * reminder holder, can use them.
     */
    Card mCard;
    ImageView imgImage;
    ImageView imgImageRight;
    TextView txtTitle;
    TextView txtBody;
    TextView btnMoreInfo;
    View containerMoreInfo;
    View separatorMoreInfo;
    View rootView;

    @NonNull
    public static InfoCardViewHolder from(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_info, parent, false);
        return new InfoCardViewHolder(view);
    }

    public InfoCardViewHolder(@NonNull View itemView) {
        super(itemView);

        // Whole-card clicks go to the view with android.R.id.content inside the layout, not to
        // itemView itself.
        rootView = ButterKnife.findById(itemView, android.R.id.content);
        imgImage = ButterKnife.findById(itemView, R.id.img_image);
        imgImageRight = ButterKnife.findById(itemView, R.id.img_image_right);
        txtTitle = ButterKnife.findById(itemView, R.id.txt_title);
        txtBody = ButterKnife.findById(itemView, R.id.txt_body);
        btnMoreInfo = ButterKnife.findById(itemView, R.id.btn_more_info);
        containerMoreInfo = ButterKnife.findById(itemView, R.id.btn_more_info_container);
        separatorMoreInfo = ButterKnife.findById(itemView, R.id.more_info_separator);

        rootView.setOnClickListener(this);

        // The more-info container is optional in a layout, and without it all more-info handling
        // in onBind is skipped.
        if (containerMoreInfo != null) {
            containerMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackOnClick();

                    // The container and the button both call openUri with the extra true argument,
                    // unlike the plain card click.
                    openUri(v.getContext(), mCard, true);
                }
            });
        }
    }

    @StyleRes
    public int getContainerStyle() {
        return R.style.cards_info_container;
    }

    @StyleRes
    public int getTitleStyle() {
        return R.style.cards_info_title;
    }

    @StyleRes
    public int getBodyStyle() {
        return R.style.cards_info_body;
    }

    @Override
    public void onBind(@NonNull final Card card) {
        mCard = card;

        if (containerMoreInfo != null) {
            // It is reset to GONE first so a recycled holder doesn't keep an earlier card's state,
            // and the end of onBind sets it once more from card.link alone.
            containerMoreInfo.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(card.action_tag) && hasMoreInfoLink()) {
                containerMoreInfo.setVisibility(View.VISIBLE);
            }

            // The colour starts from the textColor of the external-link style, or white if that is
            // missing. It then serves for the icon tint and the button text.
            int color = StyleUtil.getColorFromStyle(btnMoreInfo.getContext(), R.style.detailpages_externallink, android.R.attr.textColor, Color.WHITE);

            if (card.body_color != null) {
                // A malformed colour keeps the default, as the body text below does.
                try {
                    color = Color.parseColor(card.body_color);
                } catch (Exception ex) {
                    // Do nothing
                }
                // With a malformed body_color the separator gets the external-link style colour,
                // not the list-separator colour that the no-colour branch uses.
                separatorMoreInfo.setBackgroundColor(color);
            } else {
                separatorMoreInfo.setBackgroundColor(StyleUtil.getColorFromStyle(separatorMoreInfo.getContext(), R.style.general_list_separator, android.R.attr.background, Color.WHITE));
            }

            Drawable drawable = btnMoreInfo.getContext().getResources().getDrawable(R.drawable.ico_external_link);
            if (drawable != null) {
                try {
                    // mutate gives this icon its own state, so the tint doesn't spread to other
                    // drawables loaded from the same resource.
                    drawable = drawable.mutate();
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                } catch (Exception ex) {
                    // Do nothing
                }
            }
            btnMoreInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            btnMoreInfo.setTextColor(color);
            btnMoreInfo.setText(card.action_tag);
            // The listener is replaced on each bind. It captures this card and tracks the action
            // with its server id, title and server card type before opening it.
            btnMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cardType = mCard.getServerCardType();
                    Analytics.getAnalytics().trackCardAction(card.serverId, card.title, cardType);

                    openUri(itemView.getContext(), card, true);
                }
            });
        }

        // With an action tag the title gets 3 lines, and the body is posted so it runs after the
        // title's line count is known. A title wrapping onto 2 or more lines leaves the body 2
        // lines, and a one-line title leaves it 3. Without a tag the title gets 2 lines and the
        // body 3.
        if (!TextUtils.isEmpty(card.action_tag)) {
            handleEllipsize(txtTitle, card.title, 3);
            txtTitle.post(new Runnable() {
                @Override
                public void run() {
                    handleEllipsize(txtBody, card.body, txtTitle.getLineCount() > 1 ? 2 : 3);
                }
            });
        } else {
            handleEllipsize(txtTitle, card.title, 2);
            handleEllipsize(txtBody, card.body, 3);
        }

        // An unparsable bg_color falls back to the container style's background drawable, the same
        // as having no colour.
        if (card.bg_color != null) {
            try {
                int color = Color.parseColor(card.bg_color);
                rootView.setBackgroundColor(color);

            } catch (Exception ex) {
                rootView.setBackgroundDrawable(StyleUtil.getDrawableFromStyle(rootView.getContext(), getContainerStyle(), android.R.attr.background));
            }
        } else {
            rootView.setBackgroundDrawable(StyleUtil.getDrawableFromStyle(rootView.getContext(), getContainerStyle(), android.R.attr.background));
        }
        if (card.font_color != null) {
            try {
                int color = Color.parseColor(card.font_color);
                txtTitle.setTextColor(color);

            } catch (Exception ex) {
                txtTitle.setTextColor(StyleUtil.getColorFromStyle(txtTitle.getContext(), getTitleStyle(), android.R.attr.textColor, Color.WHITE));
            }
        } else {
            txtTitle.setTextColor(StyleUtil.getColorFromStyle(txtTitle.getContext(), getTitleStyle(), android.R.attr.textColor, Color.WHITE));
        }
        if (card.body_color != null) {
            try {
                int color = Color.parseColor(card.body_color);
                txtBody.setTextColor(color);

            } catch (Exception ex) {
                txtBody.setTextColor(StyleUtil.getColorFromStyle(txtBody.getContext(), getBodyStyle(), android.R.attr.textColor, Color.WHITE));
            }
        } else {
            txtBody.setTextColor(StyleUtil.getColorFromStyle(txtBody.getContext(), getBodyStyle(), android.R.attr.textColor, Color.WHITE));
        }

        // Matching ignores case, so "right" gives RIGHT, while a null or unknown value keeps LEFT.
        ImageAlignment imageAlignment = ImageAlignment.LEFT;
        for(ImageAlignment alignment : ImageAlignment.values()) {
            if (alignment.name().equalsIgnoreCase(card.card_image_alignment)) {
                imageAlignment = alignment;
            }
        }

        if (imgImage != null) {
            if (imageAlignment == ImageAlignment.LEFT && !TextUtils.isEmpty(card.card_image)) {
                // Cancelling first stops a load started for the card this view showed earlier from
                // landing after the new image.
                Picasso.with(imgImage.getContext()).cancelRequest(imgImage);
                Picasso.with(imgImage.getContext()).load(card.card_image).into(imgImage);
                imgImage.setVisibility(View.VISIBLE);
            } else {
                imgImage.setVisibility(View.GONE);
            }
        }

        if (imgImageRight != null) {
            if (imageAlignment == ImageAlignment.RIGHT && !TextUtils.isEmpty(card.card_image)) {
                Picasso.with(imgImageRight.getContext()).cancelRequest(imgImageRight);
                Picasso.with(imgImageRight.getContext()).load(card.card_image).into(imgImageRight);
                imgImageRight.setVisibility(View.VISIBLE);
            } else {
                imgImageRight.setVisibility(View.GONE);
            }
        }

        if (containerMoreInfo != null) {
            // This replaces the visibility chosen above, so the row shows whenever the card has a
            // link.
            containerMoreInfo.setVisibility(card.link != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text may use (measured width − 2 × 16dp) × maxLines pixels before it is cut with an
     * ellipsis at the end. For example, a 360px view at density 2 has 32px padding, which gives
     * (360 − 64) × 3 = 888px. A non-zero cutStart means text was cut, so the card is marked as
     * having detail. A width of 0 means the view isn't measured yet, so the work is posted, and
     * the runnable reads the width again when it runs.
     */
    private void handleEllipsize(TextView textView, String text, int maxLines) {
        Runnable runnable = () -> {
            int paddingPx = (int) ScreenUtils.dp2px(textView.getContext(), 16);
            textView.setText(TextUtils.ellipsize(text, textView.getPaint(), (textView.getMeasuredWidth()
                    - (paddingPx * 2)) * maxLines, TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {
                @Override
                public void ellipsized(int cutStart, int cutEnd) {
                    if (cutStart != 0) {
                        InfoCardViewHolder.this.setHasDetail(true);
                    }
                }
            }));
        };
        if (textView.getMeasuredWidth() == 0) {
            textView.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onClick(View v) {
        trackOnClick();

        openUri(v.getContext(), mCard);
    }

    /**
     * This is true once an ellipsize in this holder has cut text, or when the card has a link.
     */
    private boolean hasMoreInfoLink() {
        return hasDetail() || mCard.link != null;
    }

    /**
     * Subclasses override this to report an image.
     */
    public boolean hasImage() { return false; }

    /**
     * The constant names are compared against card_image_alignment.
     */
    enum ImageAlignment {
        LEFT,
        RIGHT,
    }

}
