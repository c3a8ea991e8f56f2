/*
 * Persists a stage's name, colour and priority through the ORM and orders stages by ascending
 * priority, so a lower number sorts first.
 */
package com.briterio.performers.model.database.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.performers.model.database.repository.StageRepository;

@Entity(repositoryClass = StageRepository.class)
public class Stage implements BaseEntity, Comparable<Stage> {

    @PrimaryKey @Column public int id;
    @Column @Nullable public String name;
    @Column @Nullable public String color;
    @Column public int priority;

    /**
     * The date of the last modification
     */
    public String modified_at = "";

    /**
     * The date the item was deleted
     */
    public String deleted_at;


    @Override
    public @NonNull String getId() {
        return String.valueOf(id);
    }


    @Override
    public int compareTo(Stage stage) {
        // The result is negative when this stage's priority is lower: 2 against 5 gives -3, so
        // this stage sorts first.
        return priority - stage.priority;
    }

}
