/*
 * Pairs a link kind with its text value. The Type enum fixes for each kind the key it has in the
 * API's links object, its icon style and its analytics label, and launch dispatches on the type to
 * the matching SocialLinkUtil opener. Code outside the package reads the label through
 * getAnalyticsLink. SocialLinks.asList walks Type.values(), so the order of the constants is the
 * order in which links are listed.
 */
package com.briterio.performers.model.database.entity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.briterio.base.analytics.BriterioAnalytics.ArtistClickSocialLinkLink;
import com.briterio.base.util.SocialLinkUtil;
import com.briterio.performers.R;

/**
 * One link of an artist: its kind and its value (a URL, a page id or a user name).
 */
public class SocialLinkElement {

    /**
     * Adding a kind needs a key, a style and an analytics label; without its own case in launch it
     * opens as a website.
     */
    public enum Type {
        WEBSITE("website", R.style.performers_social_website, ArtistClickSocialLinkLink.WEBSITE),
        FACEBOOK("facebook", R.style.performers_social_facebook, ArtistClickSocialLinkLink.FACEBOOK),
        TWITTER("twitter", R.style.performers_social_twitter, ArtistClickSocialLinkLink.TWITTER),
        INSTAGRAM("instagram", R.style.performers_social_instagram, ArtistClickSocialLinkLink.INSTAGRAM),
        TIKTOK("tiktok", R.style.performers_social_tiktok, ArtistClickSocialLinkLink.TIKTOK),
        YOUTUBE("youtube", R.style.performers_social_youtube, ArtistClickSocialLinkLink.YOUTUBE),
        VIMEO("vimeo", R.style.performers_social_vimeo, ArtistClickSocialLinkLink.VIMEO),
        SOUNDCLOUD("soundcloud", R.style.performers_social_soundcloud, ArtistClickSocialLinkLink.SOUNDCLOUD),
        /**
         * The Spotify and Deezer constants use the plain "spotify" and "deezer" keys and the
         * general analytics labels; only the constant names say artist.
         */
        SPOTIFY_ARTIST("spotify", R.style.performers_social_spotify, ArtistClickSocialLinkLink.SPOTIFY),
        DEEZER_ARTIST("deezer", R.style.performers_social_deezer, ArtistClickSocialLinkLink.DEEZER),
        APPLEMUSIC("applemusic", R.style.performers_social_applemusic, ArtistClickSocialLinkLink.APPLEMUSIC),
        TIDAL("tidal", R.style.performers_social_tidal, ArtistClickSocialLinkLink.TIDAL),
        LINKEDIN("linkedin", R.style.performers_social_linkedin, ArtistClickSocialLinkLink.LINKEDIN),
        REDDIT("reddit", R.style.performers_social_reddit, ArtistClickSocialLinkLink.REDDIT);

        /**
         * The key of this kind in the API's links object.
         */
        @NonNull public final String key;

        /**
         * The style of the link's icon.
         */
        @StyleRes public final int style;

        /**
         * Package-private; other packages get it through getAnalyticsLink.
         */
        @NonNull final ArtistClickSocialLinkLink analyticsLink;

        Type(@NonNull String key, @StyleRes int style, @NonNull ArtistClickSocialLinkLink analyticsLink) {
            this.key = key;
            this.style = style;
            this.analyticsLink = analyticsLink;
        }
    }

    @NonNull public final Type type;

    @NonNull public final String value;

    /**
     * Stored as given with no checks; SocialLinks.asList passes values already trimmed and
     * non-empty.
     */
    public SocialLinkElement(@NonNull Type type, @NonNull String value) {
        this.type = type;
        this.value = value;
    }

    @NonNull
    public ArtistClickSocialLinkLink getAnalyticsLink() {
        return type.analyticsLink;
    }

    /**
     * Opens the link in the app of its kind, or else in a browser. Returns whether something
     * opened.
     */
    public boolean launch(@NonNull Context context, @NonNull String value) {
        // Opens the value parameter, not the stored field, so a caller may launch with a different
        // string; each case returns its opener's result as is.
        switch (type) {
            case FACEBOOK:
                return SocialLinkUtil.openFacebookPage(context, value);
            case TWITTER:
                return SocialLinkUtil.openTwitterProfile(context, value);
            case INSTAGRAM:
                return SocialLinkUtil.openInstagramProfile(context, value);
            case TIKTOK:
                return SocialLinkUtil.openTikTokProfile(context, value);
            case YOUTUBE:
                return SocialLinkUtil.openYoutubeChannel(context, value);
            case VIMEO:
                return SocialLinkUtil.openVimeoProfile(context, value);
            case SOUNDCLOUD:
                return SocialLinkUtil.openSoundCloudProfile(context, value);
            case SPOTIFY_ARTIST:
                return SocialLinkUtil.openSpotifyArtistPage(context, value);
            case DEEZER_ARTIST:
                return SocialLinkUtil.openDeezerArtistPage(context, value);
            case APPLEMUSIC:
                return SocialLinkUtil.openAppleMusicArtistPage(context, value);
            case TIDAL:
                return SocialLinkUtil.openTidalArtistPage(context, value);
            case LINKEDIN:
                return SocialLinkUtil.openLinkedInProfile(context, value);
            case REDDIT:
                return SocialLinkUtil.openRedditPage(context, value);
            // WEBSITE, and any type without a case of its own, opens the value as a web address.
            case WEBSITE:
            default:
                return SocialLinkUtil.openWebsite(context, value);
        }
    }
}
