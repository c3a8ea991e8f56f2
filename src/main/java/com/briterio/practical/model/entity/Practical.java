/*
 * Database entity for one practical entry, stored through PracticalRepository and keyed by the
 * integer id. Entries form a tree through parent_id, where ORPHAN (-1) marks an entry with no
 * parent, and siblings are ordered by priority. modified_at, deleted_at and published carry no
 * Column annotation; the sync reads them to decide between storing and deleting.
 */
package com.briterio.practical.model.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.practical.model.repository.PracticalRepository;

@Entity(repositoryClass = PracticalRepository.class)
public class Practical implements BaseEntity {

    public static final int ORPHAN = -1;

    @PrimaryKey
    @Column
    public int id;

    @Column
    public int parent_id = ORPHAN;

    @Column
    public int priority;

    @Column
    @Nullable
    public String title;

    @Column
    @Nullable
    public String body;

    @Column
    @Nullable
    public String link;

    public String modified_at = "";

    public String deleted_at;

    public boolean published = true;

    // ====================================================================================================
    //
    // Methods
    //
    // ====================================================================================================

    @Override
    @NonNull
    public String getId() {
        // The string form is what find and deleteById take, so id 42 is looked up as "42".
        return String.valueOf(id);
    }
}
