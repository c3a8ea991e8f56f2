/*
 * Declares the Retrofit request for an edition's playlist; it returns the Playlist directly,
 * blocking the calling thread until the response arrives.
 */
package com.briterio.playlist.model.api

import retrofit.http.GET
import retrofit.http.Path
import retrofit.http.Query

interface PlaylistService {

    /**
     * When childEdition is null, Retrofit leaves the child_edition query parameter out.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/playlist")
    fun getPlaylist(@Path("festivalRouteIdentifier") festivalRouteIdentifier: String,
                       @Path("editionRouteIdentifier") editionRouteIdentifier: String,
                       @Query("child_edition") childEdition: String?): Playlist
}
