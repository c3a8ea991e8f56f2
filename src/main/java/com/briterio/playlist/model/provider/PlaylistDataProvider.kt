/*
 * Fetches the playlist from the server and stores its complete tracks in the local database,
 * replacing what was stored before. onCreate has to run before sync, because it builds the service
 * that sync uses. After a successful sync, a local broadcast with ACTION goes out. Views register
 * for it through subscribe and then read the stored tracks with getTracks. Failures go to crash
 * logging and send no broadcast.
 */
package com.briterio.playlist.model.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.model.MusicTrack
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.playlist.model.api.PlaylistService

class PlaylistDataProvider: DBDataProvider() {


    /**
     * Set in onCreate; calling sync before that throws UninitializedPropertyAccessException.
     */
    private lateinit var playlistService: PlaylistService


    fun getTracks(): Array<MusicTrack> {
        return getRepository(MusicTrack::class.java).findAll().toTypedArray()
    }


    override fun onCreate(context: Context) {
        super.onCreate(context)

        playlistService = Api.get(context).create(PlaylistService::class.java)
    }

    fun subscribe(receiver: BroadcastReceiver) {
        // Uses the same filter that matches sync's broadcast; a receiver stays registered until
        // unsubscribe is called with it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, INTENT_FILTER)
    }

    fun unsubscribe(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }


    //region SYNCING

    fun sync() {
        val festivalId = Api.festival(context)
        val editionId = Api.edition(context)
        val childEditionId = Api.childEdition(context)

        try {
            // Get the data from the server
            val playlist = playlistService.getPlaylist(festivalId, editionId, childEditionId)

            // Reset the database
            val repository = getRepository(MusicTrack::class.java)
            // Clearing happens only after the request returned, so a failed request keeps the
            // previously stored tracks.
            repository.deleteAll()

            // Store only the complete tracks
            val completeTracks = playlist.tracks
                    .filter { it.isComplete }

            completeTracks.forEach {
                repository.addOrReplace(it)
            }

            // Sent only after every complete track is stored; any exception above skips it.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(Intent(ACTION))
        }
        catch (e: Exception) {
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        }
    }


    companion object {
        /**
         * The fully qualified class name is the action string, shared by the broadcast and
         * INTENT_FILTER.
         */
        val ACTION = PlaylistDataProvider::class.java.name

        val INTENT_FILTER = IntentFilter(ACTION)
    }

    //endregion
}
