/*
 * Declares the paged GET calls for an edition's artists and stages. StageDataProvider.sync passes
 * the festival, edition and child edition, 100 per page, and a null page for the first page, so
 * Retrofit leaves the "p" query out of that request.
 */
package com.briterio.performers.model.rest;

import com.briterio.base.model.api.ApiResult;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Stage;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit service for the artists, each with its performances, and the stages.
 */
public interface PerformersService {

    /**
     * Artists of the edition, with includehistory=true fixed in the path on every request.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/artists?includehistory=true")
    ApiResult<Artist> getArtists(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxperpage,
            @Query("p") Integer page
    );

    /**
     * Stages of the edition; sync deletes each stage that comes back with deleted_at set instead
     * of storing it.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/stages?includehistory=true")
    ApiResult<Stage> getStages(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxperpage,
            @Query("p") Integer page
    );
}
