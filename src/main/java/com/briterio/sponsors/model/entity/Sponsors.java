/*
 * Maps one sponsor row for the ORM. The annotated fields are stored columns. modified_at,
 * deleted_at and published carry no @Column, and the sync reads them to decide whether to store or
 * delete the sponsor.
 */
package com.briterio.sponsors.model.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.sponsors.model.repository.SponsorsRepository;

/**
 * A sponsor of the edition, with its logo and the link a tap runs.
 */
@Entity(repositoryClass = SponsorsRepository.class)
public class Sponsors implements BaseEntity {

    @PrimaryKey @Column public int id;
    @Column @Nullable public String name;
    @Column public int priority;
    @Column @Nullable public ImageSet image;
    @Column @Nullable public ItemLink link;

    public String modified_at = "";

    public String deleted_at;

    public boolean published = true;

    /**
     * The ORM key is the int id as text, e.g. 42 becomes "42", which is also what deleteById
     * receives during the sync.
     */
    @Override
    public @NonNull String getId() {
        return String.valueOf(id);
    }
}
