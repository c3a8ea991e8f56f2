/*
 * Declares the paged call that fetches an edition's feed cards, always asking the server to
 * include history.
 */
package com.briterio.cards.model.rest;

import com.briterio.base.model.api.ApiResult;
import com.briterio.cards.model.database.entity.Card;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit service for the feed's cards.
 */
public interface CardService {

    /**
     * Both route identifiers fill the path; child_edition, maxperpage and p go in the query.
     */
    @GET("/events/{festivalRouteIdentifier}/editions/{editionRouteIdentifier}/cards?includehistory=true")
    ApiResult<Card> getCards(
            @Path("festivalRouteIdentifier") String festivalRouteIdentifier,
            @Path("editionRouteIdentifier") String editionRouteIdentifier,
            @Query("child_edition") String childEdition,
            @Query("maxperpage") int maxperpage,
            @Query("p") Integer page
    );
}
