/*
 * Opens social, video and music pages by firing ACTION_VIEW intents, built either from an
 * app-specific URI scheme or from an https address on the service's own domain. Each public method
 * builds its intents and hands them, in order of preference, to startActivitySafely. That helper
 * starts the first intent some installed activity resolves and reports whether any was started.
 * Where two intents are passed, the app-scheme one comes first and the https page is the fallback,
 * so a browser can open the page when the app is absent. The object holds no state, and @JvmStatic
 * lets Java callers skip INSTANCE.
 */
package com.briterio.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import kotlin.jvm.JvmStatic

object SocialLinkUtil {

    /**
     * Tag passed to the logging service when starting an intent fails.
     */
    private const val TAG = "SocialLinkUtil"
    /**
     * Scheme of every web fallback and of each service opened only through its website.
     */
    private const val HTTPS = "https"

    @JvmStatic
    fun openWebsite(context: Context, url: Uri): Boolean {
        // The Uri is passed on unchanged, so whatever scheme the caller gives is offered to the
        // system, and false comes back when nothing resolves it.
        val intent = Intent(Intent.ACTION_VIEW, url)
        return startActivitySafely(context, intent)
    }

    @JvmStatic
    fun openWebsite(context: Context, url: String): Boolean {
        // Uri.parse does not validate, so a malformed string still yields a Uri that just fails to
        // resolve, giving false.
        return openWebsite(context, Uri.parse(url))
    }

    @JvmStatic
    fun openFacebookPage(context: Context, pageId: String): Boolean {
        val fbIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme("fb")
                .authority("page")
                .path(pageId)
                .build()
        )

        val fbWebIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("facebook.com")
                .path(pageId)
                .build()
        )

        return startActivitySafely(context, fbIntent, fbWebIntent)
    }

    @JvmStatic
    fun openTwitterProfile(context: Context, userHandle: String): Boolean {
        val twitterIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme("twitter")
                .authority("user")
                .appendQueryParameter("screen_name", userHandle)
                .build()
        )
        val webTwitterIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("twitter.com")
                .path(userHandle)
                .build()
        )

        return startActivitySafely(context, twitterIntent, webTwitterIntent)
    }

    @JvmStatic
    fun openLinkedInProfile(context: Context, profileId: String): Boolean {
        val linkedInIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("linkedin.com")
                .path("in/$profileId")
                .build()
        )

        return startActivitySafely(context, linkedInIntent)
    }


    @JvmStatic
    fun openInstagramProfile(context: Context, profileId: String): Boolean {
        val instagramIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("instagram.com")
                .path(profileId)
                .build()
        )

        return startActivitySafely(context, instagramIntent)
    }

    @JvmStatic
    fun openYoutubeChannel(context: Context, channelId: String): Boolean {
        val youtubeIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("youtube.com")
                .path("channel/$channelId")
                .build()
        )

        return startActivitySafely(context, youtubeIntent)
    }

    @JvmStatic
    fun openVimeoProfile(context: Context, userId: String): Boolean {
        val vimeoIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme("vimeo")
                .authority("app.vimeo.com")
                .path("users/$userId")
                .build()
        )

        val webVimeoIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("vimeo.com")
                .path(userId)
                .build()
        )

        return startActivitySafely(context, vimeoIntent, webVimeoIntent)
    }

    @JvmStatic
    fun openTikTokProfile(context: Context, userId: String): Boolean {
        val tiktokIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("tiktok.com")
                .path(userId)
                .build()
        )

        return startActivitySafely(context, tiktokIntent)
    }

    @JvmStatic
    fun openSoundCloudProfile(context: Context, userId: String): Boolean {
        val soundCloudIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("soundcloud.com")
                .path(userId)
                .build()
        )

        return startActivitySafely(context, soundCloudIntent)
    }


    @JvmStatic
    fun openSpotifyArtistPage(context: Context, artistId: String): Boolean {
        // Built with Uri.parse rather than Uri.Builder, so the id is concatenated with no
        // encoding; "abc" gives the opaque URI spotify:artist:abc.
        val spotifyIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("spotify:artist:" + artistId)
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            spotifyIntent.putExtra(
                Intent.EXTRA_REFERRER,
                Uri.parse("android-app://" + context.packageName)
            )
        }

        val webSpotifyIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("open.spotify.com")
                .path("artist/" + artistId)
                .build()
        )

        return startActivitySafely(context, spotifyIntent, webSpotifyIntent)
    }

    @JvmStatic
    fun openDeezerArtistPage(context: Context, artistId: String): Boolean {
        val deezerIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("deezer.com")
                .path("artist/" + artistId)
                .build()
        )

        return startActivitySafely(context, deezerIntent)
    }

    @JvmStatic
    fun openAppleMusicArtistPage(context: Context, artistId: String): Boolean {
        val appleIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("music.apple.com")
                .path("artist/" + artistId)
                .build()
        )

        return startActivitySafely(context, appleIntent)
    }

    @JvmStatic
    fun openTidalArtistPage(context: Context, artistId: String): Boolean {
        val tidalIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("listen.tidal.com")
                .path("artist/" + artistId)
                .build()
        )

        return startActivitySafely(context, tidalIntent)
    }

    @JvmStatic
    fun openRedditPage(context: Context, pageId: String): Boolean {
        val redditIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.Builder()
                .scheme(HTTPS)
                .authority("reddit.com")
                .path("r/$pageId")
                .build()
        )

        return startActivitySafely(context, redditIntent)
    }

    // Starts the first intent that some installed app can handle
    private fun startActivitySafely(context: Context, vararg intents: Intent): Boolean {
        // Intents are tried in the order passed, so callers list the app intent before its web
        // fallback.
        for (intent in intents) {
            try {
                // When resolveActivity returns null, no installed activity matches, and that
                // intent is skipped without being started.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                    // Returning at the first successful start means at most one activity is
                    // launched per call.
                    return true
                }
            } catch (ex: ActivityNotFoundException) {
                // If startActivity still throws ActivityNotFoundException, the error is logged and
                // the loop moves on to the next intent instead of returning.
                ServiceProvider.get(LoggingService::class.java)
                    .log(TAG, "link couldn't be opened - $ex")
            }
        }

        // Reached when every intent failed to resolve or threw, and also when no intents were
        // passed.
        return false
    }
}
