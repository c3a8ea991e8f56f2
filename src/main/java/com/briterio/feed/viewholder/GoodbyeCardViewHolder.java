/*
 * Shows a goodbye card with an optional title and body over a background image that is stretched
 * to the card's height once layout is done. The constructor looks the views up once and makes the
 * holder the root view's click listener. onBind only stores the card and toggles the texts. A
 * click records the tap and opens the stored card's URI through the shared CardViewHolder helpers,
 * so a bind must happen before any click.
 */
package com.briterio.feed.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import co.selrania.android.ui.util.ViewUtilsKt;

import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GoodbyeCardViewHolder extends CardViewHolder implements View.OnClickListener {

    /**
     * This is the last card bound, which onClick reads, and it is null before the first bind.
     */
    Card mCard;

    View rootView;
    ImageView imgBg;
    TextView txtTitle;
    TextView txtBody;

    @NonNull
    public static GoodbyeCardViewHolder from(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_goodbye, parent, false);
        return new GoodbyeCardViewHolder(view);
    }

    public GoodbyeCardViewHolder(@NonNull View itemView) {
        super(itemView);

        rootView = ButterKnife.findById(itemView, android.R.id.content);
        imgBg = ButterKnife.findById(itemView, R.id.img_bg);
        // This is registered once per holder in the constructor, not on each bind, and it sizes
        // the background after the root view has been measured.
        ViewUtilsKt.afterLayout(rootView, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                ViewUtilsKt.setHeight(imgBg, rootView.getHeight());

                return null;
            }
        });
        txtTitle = ButterKnife.findById(itemView, R.id.txt_title);
        txtBody = ButterKnife.findById(itemView, R.id.txt_body);

        rootView.setOnClickListener(this);
    }

    @Override
    public void onBind(@NonNull Card card) {
        mCard = card;

        // A null or empty title hides the view with GONE so it takes no space, but the hidden view
        // keeps the text of any earlier card.
        if (!TextUtils.isEmpty(card.title)) {
            txtTitle.setText(card.title);
            txtTitle.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.body)) {
            txtBody.setText(card.body);
            txtBody.setVisibility(View.VISIBLE);
        } else {
            txtBody.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        trackOnClick();

        openUri(v.getContext(), mCard);
    }

}
