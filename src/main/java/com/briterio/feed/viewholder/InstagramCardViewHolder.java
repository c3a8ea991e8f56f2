/*
 * Binds an Instagram post card. It shows the like count, the post's age, the edition's Instagram
 * handle followed by the post text with tappable hashtags, and an optional image that either plays
 * a video or opens the post. Instagram links are tried in the Instagram app first and otherwise go
 * to any app handling the web URL. onBind stores the card for the whole-card click, which goes
 * through the shared openUri path, with webview opening refused for this card type.
 */
package com.briterio.feed.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.ui.text.SpannableStringBuilder;
import co.selrania.android.ui.widget.NoveImageView;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramCardViewHolder extends CardViewHolder implements View.OnClickListener {

    private Card mCard;
    TextView txtLikes;
    TextView txtBody;
    TextView txtTime;
    NoveImageView imgImageBody;
    ImageView imgPlay;

    @NonNull
    public static InstagramCardViewHolder from(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_instagram, parent, false);
        return new InstagramCardViewHolder(view);
    }

    public InstagramCardViewHolder(@NonNull View itemView) {
        super(itemView);

        txtLikes = ButterKnife.findById(itemView, R.id.txt_likes);
        txtBody = ButterKnife.findById(itemView, R.id.txt_body);
        txtTime = ButterKnife.findById(itemView, R.id.txt_time);
        imgImageBody = ButterKnife.findById(itemView, R.id.img_image_body);
        imgPlay = ButterKnife.findById(itemView, R.id.img_btn_play);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onBind(@NonNull final Card card) {
        mCard = card;

        Context context = itemView.getContext();

        // For example, 42 likes gives "42", a space, then the localized likes word.
        String likes = String.valueOf(card.instagram_likes) + ' ' + context.getString(R.string.card_instagram_likes);
        txtLikes.setText(likes);

        setTimestamp(card);

        Edition edition = DataProviders.from(context).get(EditionDataProvider.class).getEdition();

        // Without an edition or with an empty instagram field, the app name is shown and is also
        // used in the profile URL.
        String username = edition != null && !TextUtils.isEmpty(edition.instagram) ? edition.instagram : context.getString(R.string.applicationName);
        String body = card.body != null ? card.body : "";

        SpannableStringBuilder usernameBuilder = new SpannableStringBuilder(context, username);
        // updateDrawState is left empty so the span doesn't get the default link colour and
        // underline, and its look comes from applyStyle instead.
        usernameBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://instagram.com/" + username);
                openInstagram(uri, context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Do nothing here
            }
        }, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyStyle(context, usernameBuilder, R.style.cards_instagram_handle, 0, username.length());
        usernameBuilder.appendPaddingDp(8);

        SpannableStringBuilder bodyBuilder = new SpannableStringBuilder(context, body);

        // A hashtag is '#' followed by one or more letters, digits, underscores or hyphens. In
        // "great #day_1!" the match spans 6 to 12 and the tag "day_1" goes into the explore URL.
        // The offsets are valid for bodyBuilder because it was built from the same body string.
        Pattern pattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String hashtag = matcher.group().substring(1);

            applyStyle(context, bodyBuilder, R.style.cards_instagram_tags, start, end);
            bodyBuilder.underline(start, end);
            bodyBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://instagram.com/explore/tags/" + hashtag);
                    openInstagram(uri, context);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Do nothing here
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is needed for the ClickableSpans in the text to receive taps.
        usernameBuilder.append(bodyBuilder);
        txtBody.setMovementMethod(new LinkMovementMethod());
        txtBody.setText(usernameBuilder.build());

        if (card.card_image != null) {
            imgImageBody.setAspectRatio(card.instagram_aspectratio);
            imgImageBody.setVisibility(View.VISIBLE);
            Picasso.with(context).load(card.card_image).into(imgImageBody);

            if (TextUtils.equals("video", card.instagram_type) && !TextUtils.isEmpty(card.instagram_video_uri)) {
                imgPlay.setVisibility(View.VISIBLE);
                imgImageBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(card.instagram_video_uri), "video/*");
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app plays video
                        }
                    }
                });
            } else {
                imgPlay.setVisibility(View.GONE);
                imgImageBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Uri uri = Uri.parse("https://instagram.com/p/" + card.instagram_code);
                        openInstagram(uri, context);
                    }
                });
            }
        } else {
            imgImageBody.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
        }
    }

    /**
     * setPackage limits the intent to the Instagram app, and when it isn't installed the
     * ActivityNotFoundException leads to an unrestricted VIEW intent for the same URI.
     */
    private void openInstagram(Uri uri, Context context) {
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        instagramIntent.setPackage("com.instagram.android");
        try {
            context.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * This reads the typeface, the text size (12dp by default), the colour (white by default) and
     * the all-caps flag from the style, and applies them to [start, end). Upper-casing needs the
     * range to cover the whole builder. That holds for the handle, styled while usernameBuilder
     * still holds only the username, but not for a hashtag unless the tag is the whole body.
     */
    private void applyStyle(@NonNull Context context, @NonNull SpannableStringBuilder builder, @StyleRes int style, int start, int end) {
        String typeface = StyleUtil.getStringFromStyle(context, style, R.attr.typeface);
        float textSize = StyleUtil.getDimenFromStyle(context, style, android.R.attr.textSize, (int) ScreenUtils.dp2px(context, 12));
        int textColor = StyleUtil.getColorFromStyle(context, style, android.R.attr.textColor, Color.WHITE);
        boolean allCaps = StyleUtil.getIntFromStyle(context, style, android.R.attr.textAllCaps, 0) == -1;

        builder.textSize(TypedValue.COMPLEX_UNIT_PX, textSize, start, end);
        builder.color(textColor, start, end);

        if (allCaps && start == 0 && (end == -1 || end == builder.build().length())) {
            builder.toUpperCase();
        }

        if (typeface != null) {
            builder.setTypeface(typeface, start, end);
        }
    }

    /**
     * This shows the largest whole unit since start_date. For example, 26 hours gives 1 day, and
     * 90 minutes gives 0 days and then 1 hour. A future date makes every division non-positive and
     * ends at seconds, clamped to 0. The number is joined directly to the resource string, so that
     * string supplies any space. A missing or unparsable date clears the text.
     */
    private void setTimestamp(@NonNull Card card) {
        try {
            Calendar calendar = ISO8601Date.ISO8601.toCalendar(card.start_date);
            long currentCalendarTime = Calendar.getInstance().getTimeInMillis();
            long eventCalendarTime = calendar.getTimeInMillis();

            long diffMillis = currentCalendarTime - eventCalendarTime;

            long days = diffMillis / DateUtils.DAY_IN_MILLIS;
            if (days > 0) {
                txtTime.setText(days + itemView.getContext().getString(R.string.card_tweet_time_dayago));
                return;
            }

            long hours = diffMillis / DateUtils.HOUR_IN_MILLIS;
            if (hours > 0) {
                txtTime.setText(hours + itemView.getContext().getString(R.string.card_tweet_time_hourago));
                return;
            }

            long minutes = diffMillis / DateUtils.MINUTE_IN_MILLIS;
            if (minutes > 0) {
                txtTime.setText(minutes + itemView.getContext().getString(R.string.card_tweet_time_minago));
                return;
            }

            long seconds = diffMillis / DateUtils.SECOND_IN_MILLIS;
            txtTime.setText(Math.max(0, seconds) + itemView.getContext().getString(R.string.card_tweet_time_secago));

        } catch (Exception ex) {
            // No date, no time shown
            txtTime.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        trackOnClick();

        openUri(v.getContext(), mCard);
    }

    /**
     * This refuses webview opening for every URL, null included, for Instagram cards.
     */
    @Override
    protected boolean supportsOpeningInWebview(@Nullable String url) {
        return false;
    }
}
