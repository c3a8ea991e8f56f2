/*
 * Declares the one call that fetches an edition's map settings, used by MapOptionsProvider's sync.
 */
package com.briterio.fullmap.model.rest;

import com.briterio.fullmap.model.entity.MapOptions;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit service for the settings of the edition's map.
 */
public interface MapOptionsService {

    /**
     * The two route identifiers fill the path, and the child edition goes in the query.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/mapoptions")
    MapOptions getMapOptions(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition
    );
}
