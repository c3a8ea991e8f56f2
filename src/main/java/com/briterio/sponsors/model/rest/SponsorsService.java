/*
 * Declares the single GET call that fetches one page of an edition's sponsors, always with
 * includehistory=true in the query.
 */
package com.briterio.sponsors.model.rest;

import com.briterio.base.model.api.ApiResult;
import com.briterio.sponsors.model.entity.Sponsors;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit service for the sponsors.
 */
public interface SponsorsService {

    /**
     * A null page leaves out the p parameter, which is how the sync asks for the first page.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/sponsors?includehistory=true")
    ApiResult<Sponsors> getSponsors(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxperpage,
            @Query("p") Integer page
    );
}
