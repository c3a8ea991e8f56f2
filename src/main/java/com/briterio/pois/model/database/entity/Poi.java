/*
 * Maps a place row and its link to a Category. The tag list has no column of its own, so it is
 * written to tags_json as JSON before each insert or update and read back after each load.
 */
package com.briterio.pois.model.database.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.LazyEntity;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.pois.model.database.repository.PoiRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A place on the festival grounds. Its tags are kept as JSON text.
 */
@Entity(repositoryClass = PoiRepository.class)
public class Poi implements BaseEntity {

    /**
     * One shared Gson instance serves every load and save.
     */
    private static final Gson GSON = new Gson();

    @PrimaryKey @Column public int id;
    @Column @Nullable public String name;
    @Column @Nullable public String category_id;
    @Column @Nullable public ImageSet list_image;
    @Column @Nullable private String tags_json;

    /**
     * Resolved from category_id by the ORM; transient keeps it out of Gson's serialization.
     */
    @ManyToOne(mappedBy = "category_id") transient public LazyEntity<Category> category;

    /**
     * Not a column; it lives only in memory and mirrors tags_json.
     */
    @Nullable public List<String> tags;

    public String modified_at = "";

    public String deleted_at;

    public boolean published = true;

    @Override
    public @NonNull String getId() {
        return String.valueOf(id);
    }

    @PostLoad
    public void onPostLoad() {
        // The TypeToken keeps the element type, so Gson builds a List<String>; a null column gives
        // null tags, not an empty list.
        tags = tags_json != null ? GSON.<List<String>>fromJson(tags_json, new TypeToken<List<String>>(){}.getType()) : null;
    }

    @PrePersist
    @PreUpdate
    public void onPrePersist() {
        // Runs before both inserts and updates, so edited tags reach the column either way.
        tags_json = tags != null ? GSON.toJson(tags) : null;
    }
}
