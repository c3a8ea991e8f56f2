/*
 * Declares the paged GET calls that PoiDataProvider.sync makes for an edition's places and
 * categories. Both take the same path identifiers, a child_edition query, a page size and a page
 * number that Retrofit leaves out when it is null.
 */
package com.briterio.pois.model.rest;

import com.briterio.base.model.api.ApiResult;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit service for the places and their categories.
 */
public interface PoiService {

    /**
     * Places, with includehistory=true fixed in the path on every request.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/pois?includehistory=true")
    ApiResult<Poi> getPois(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxperpage,
            @Query("p") Integer page
    );

    /**
     * Categories; sync fetches these before getPois.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/categories?includehistory=true")
    ApiResult<Category> getCategories(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxperpage,
            @Query("p") Integer page
    );
}
