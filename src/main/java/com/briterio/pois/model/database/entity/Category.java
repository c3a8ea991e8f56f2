package com.briterio.pois.model.database.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.pois.model.database.repository.CategoryRepository;

/**
 * The kind of a place, e.g. food or toilets.
 */
@Entity(repositoryClass = CategoryRepository.class)
public class Category implements BaseEntity {

    @PrimaryKey @Column public int id;
    @Column @Nullable public String name;

    /**
     * "#hex" colour of the category.
     */
    @Column @Nullable public String color;

    /**
     * Fixed name of the category's icon, e.g. "food".
     */
    @Column @Nullable public String fixed_id;

    public String modified_at = "";

    public String deleted_at;

    public boolean published = true;

    @Override
    public @NonNull String getId() {
        return String.valueOf(id);
    }
}
