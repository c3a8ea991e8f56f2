package com.briterio.edition.model.rest;

import com.briterio.edition.model.database.entity.Edition;

import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Retrofit service for the edition, with its days, menu, branding and child editions.
 */
public interface EditionService {

    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}")
    Edition getEdition(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier
    );
}
