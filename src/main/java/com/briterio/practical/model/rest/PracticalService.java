package com.briterio.practical.model.rest;

import com.briterio.base.model.api.ApiResult;
import com.briterio.practical.model.entity.Practical;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit service class for the REST used to fetch Practical entities.
 */
public interface PracticalService {
    // ====================================================================================================
    //
    // Methods
    //
    // ====================================================================================================

    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/practicals?includehistory=true")
    ApiResult<Practical> getPracticalData(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxperpage,
            @Query("p") Integer page
    );
}
