package com.briterio.performers.model.database.entity;

import androidx.annotation.NonNull;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.performers.model.database.repository.ReminderRepository;

/**
 * An alarm for a favourited performance. Reminders live in the global database, so they outlast a
 * change of edition; child_edition names the database that holds the performance.
 */
@Entity(repositoryClass = ReminderRepository.class)
public class Reminder implements BaseEntity {

    @PrimaryKey(generate = true) @Column public int id;

    @Column public int performance_id;

    @Column @NonNull public String child_edition = "";

    /**
     * When the alarm goes off, in epoch millis.
     */
    @Column public long time;

    @Override
    public @NonNull String getId() {
        return String.valueOf(id);
    }
}
