/*
 * The ORM repository for Card rows, offering only the base operations.
 */
package com.briterio.cards.model.database.repository;

import co.selrania.android.orm.base.BaseRepository;

import com.briterio.cards.model.database.entity.Card;

public class CardRepository extends BaseRepository<Card> {
}
