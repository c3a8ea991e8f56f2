/*
 * Maps a feed card to a database row through the ORM's Column annotations. The modification and
 * deletion dates and the published flag have no Column; the sync reads them from each received
 * card to decide between storing and deleting it. card_type holds one of the TYPE constants, and
 * getServerCardType turns it into the name sent to analytics, reporting any other value as
 * unknown. The id is both the primary key and the key for lookups and dismissals.
 */
package com.briterio.cards.model.database.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.edition.model.database.entity.ItemLink;

/**
 * A card of the feed. card_type picks how it is shown; the dates are ISO 8601 strings.
 */
@Entity(repositoryClass = CardRepository.class)
public class Card implements BaseEntity {

    /**
     * Values of card_type; getServerCardType gives each one its analytics name.
     */
    public static final long TYPE_INFO = 1;
    public static final long TYPE_COUNTDOWN = 2;
    public static final long TYPE_FAVORITES_REMINDER = 3;
    public static final long TYPE_ARTIST_UPDATE = 4;
    public static final long TYPE_WARNING = 5;
    public static final long TYPE_GOODBYE = 6;
    public static final long TYPE_INSTAGRAM = 7;

    /**
     * Primary key, returned by getId; the sync copies it into serverId, and dismissals and
     * findCard look cards up by it.
     */
    @PrimaryKey @Column @NonNull public String id = "";

    /**
     * The id the API gave the card, for analytics.
     */
    @Column @Nullable public String serverId;

    /**
     * Defaults to TYPE_INFO, so a card whose type is never set reads as info.
     */
    @Column public long card_type = TYPE_INFO;

    /**
     * For artist updates: 0 means the performance was cancelled.
     */
    @Column public int info_state;

    @Column public int priority;

    /**
     * Read through isSwipeable; a card is swipeable unless it says otherwise.
     */
    @Column public boolean swipeable = true;

    @Column @Nullable public String title;
    @Column @Nullable public String subtitle;
    @Column @Nullable public String body;
    @Column @Nullable public String action_tag;
    @Column @Nullable public ItemLink link;

    @Column @Nullable public String card_image;
    @Column @Nullable public ImageSet card_detail_image;

    /**
     * "left" or "right".
     */
    @Column @Nullable public String card_image_alignment;

    @Column @Nullable public String bg_color;
    @Column @Nullable public String font_color;
    @Column @Nullable public String body_color;

    @Column @Nullable public String start_date;
    @Column @Nullable public String end_date;

    @Column public long related_artist_id;
    @Column @Nullable public String related_title;
    @Column @Nullable public String related_subtitle;
    @Column @Nullable public String related_card_image;

    @Column public int instagram_likes;
    @Column public float instagram_aspectratio;
    @Column @Nullable public String instagram_type;
    @Column @Nullable public String instagram_video_uri;
    @Column @Nullable public String instagram_code;

    /**
     * Not a column: the sync compares it, or deleted_at when that is set, with the last sync date
     * to decide whether to stop paging.
     */
    public String modified_at = "";

    /**
     * A non-null value makes the sync delete the stored card instead of saving it.
     */
    public String deleted_at;

    /**
     * A card with this set to false is removed on sync, the same as a deleted one.
     */
    public boolean published = true;

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    /**
     * The card type as analytics names it.
     */
    @NonNull
    public String getServerCardType() {
        // The type and every TYPE constant are cast to int for the switch; for example, card_type
        // 4 gives "artist_update" and 9 gives "unknown".
        switch ((int) card_type) {
            case (int) TYPE_INFO:
                return "info";
            case (int) TYPE_COUNTDOWN:
                return "countdown";
            case (int) TYPE_FAVORITES_REMINDER:
                return "favorites_reminder";
            case (int) TYPE_ARTIST_UPDATE:
                return "artist_update";
            case (int) TYPE_WARNING:
                return "warning";
            case (int) TYPE_GOODBYE:
                return "goodbye";
            case (int) TYPE_INSTAGRAM:
                return "instagram";
            default:
                return "unknown";
        }
    }
}
