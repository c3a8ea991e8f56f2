/*
 * Shows a favourites reminder card in the feed by reusing the info card's fields and binding, with
 * its own layout, styles and a fixed favourites image. The parent's onBind runs first, so its
 * background, colours and image placement apply. The title and body set here then replace its
 * ellipsized texts, although an ellipsize the parent deferred with post can still overwrite them
 * later. A click runs the card's link action when it has one with an action type, and otherwise
 * opens the favourites selection screen through the app's URI routing.
 */
package com.briterio.feed.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import co.selrania.android.ui.util.ViewUtilsKt;

import com.briterio.base.CoreApp;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FavReminderCardViewHolder extends InfoCardViewHolder {

    @NonNull
    public static FavReminderCardViewHolder from(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_favreminder, parent, false);
        return new FavReminderCardViewHolder(view);
    }

    protected void resetImage() {
        imgImage.setVisibility(View.VISIBLE);
        imgImage.setImageResource(R.drawable.img_action_fav);
        // The Picasso load is cancelled after the fixed drawable is set, so a download begun for
        // an earlier card can't replace the favourites image.
        Picasso.with(imgImage.getContext()).cancelRequest(imgImage);

        // mCard stays null until onBind has run, so the texts are only refreshed for a bound card.
        if (mCard != null) {
            txtTitle.setText(mCard.title);
            txtBody.setText(mCard.body);
        }
    }

    public FavReminderCardViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @StyleRes
    public int getContainerStyle() {
        return R.style.cards_fav_container;
    }

    @StyleRes
    public int getTitleStyle() {
        return R.style.cards_social_favorites_title;
    }

    @StyleRes
    public int getBodyStyle() {
        return R.style.cards_social_favorites_body;
    }

    /**
     * Returns true, where the info card returns false.
     */
    public boolean hasImage() { return true; }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();

        // A link without an action type counts as no link, so the favourites route is taken.
        if (mCard.link != null && mCard.link.getActionType() != null) {
            mCard.link.executeAction(context);

        } else {
            Uri uri = CoreApp.from(context).getUriBuilder().setPath("selectfavourites").build();
            Intent intent = CoreApp.from(context).getIntent(context, uri);
            // A null intent means the favourites URI didn't resolve; the lineup, a screen of the
            // main activity, is opened instead.
            if (intent == null) {
                // Fall back to the lineup
                uri = CoreApp.from(context).getUriBuilder().setPath("lineup").build();
                CoreApp.from(context).open(context, uri);
            }

            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onBind(@NonNull Card card) {
        super.onBind(card);

        imgImage.setVisibility(View.VISIBLE);

        txtTitle.setText(card.title);
        txtBody.setText(card.body);

        // The item's height is only known after layout, so the img_bg view under the callback's
        // view is resized there rather than during binding.
        ViewUtilsKt.afterLayout(itemView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                ViewUtilsKt.setHeight(view.findViewById(R.id.img_bg), itemView.getHeight());

                return null;
            }
        });
    }

}
