/*
 * Keeps one database with a repository per entity class, each created on first request, and an
 * ordered list of serializers for text fields. The entity class must carry @Entity, whose
 * repository class needs a constructor without arguments.
 */
package co.selrania.android.orm.base;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One database: its repositories, one per entity class, and the serializers of its text fields.
 */
public class BaseDatabaseManager {

    private final SQLiteDatabase mDatabase;
    /**
     * Copy-on-write, so a serializer can be added while getSerializer walks the list.
     */
    private final List<SerializableTextFieldType<?>> mSerializers = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, BaseRepository<?>> mRepositories = new HashMap<>();

    BaseDatabaseManager(@NonNull SQLiteDatabase database) {
        mDatabase = database;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public void addSerializableFieldType(SerializableTextFieldType<?> type) {
        mSerializers.add(type);
    }

    /**
     * The entity's @Entity repositoryClass, made on the first call, which creates or extends the
     * entity's table.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseEntity> BaseRepository<T> getRepository(Class<T> entityClass) {
        BaseRepository<T> repository = (BaseRepository<T>) mRepositories.get(entityClass);

        if (repository == null) {
            try {
                // Any reflection failure, such as a constructor that is not public, becomes an
                // IllegalStateException.
                repository = entityClass.getAnnotation(Entity.class).repositoryClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // The repository is cached only after init returns, so an init that throws leaves
            // nothing stored and the next call tries again.
            repository.init(this, entityClass);
            mRepositories.put(entityClass, repository);
        }

        return repository;
    }

    @NonNull
    SerializableTextFieldType<?> getSerializer(Class<?> type) {
        // The first serializer added that accepts the type wins, so a general serializer added
        // early hides a more specific one added later.
        for (SerializableTextFieldType<?> serializer : mSerializers) {
            if (serializer.canSerialize(type)) {
                return serializer;
            }
        }
        throw new IllegalArgumentException("No serializer for " + type.getName());
    }
}
