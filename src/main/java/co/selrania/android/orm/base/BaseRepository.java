/*
 * Maps one entity class to one SQLite table through reflection, and must be set up by init before
 * any other call. Fields with @Column become columns, and one of them may be the @PrimaryKey,
 * possibly numbered by the database. Fields with @ManyToOne or @OneToMany become relations, which
 * are filled only on reads. Writes turn an entity into ContentValues in toValues after its
 * @PrePersist or @PreUpdate hooks. Reads rebuild each row in fromCursor, load relations through
 * other repositories of the same manager, and then run @PostLoad. Every read and write goes
 * through getDatabase, so all repositories of one manager share its connection.
 */
package co.selrania.android.orm.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.type.ImageSet;
import co.selrania.android.orm.util.OrderBy;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores the @Column fields of one entity class in the table named after the class. Made by
 * {@link BaseDatabaseManager#getRepository(Class)}; subclasses add their own queries.
 */
public class BaseRepository<T extends BaseEntity> {

    /**
     * One Gson shared by all repositories, used only to turn ImageSet columns to and from JSON
     * text.
     */
    private static final Gson sGson = new Gson();

    private BaseDatabaseManager mManager;
    private Class<T> mEntityClass;
    private final List<Field> mColumns = new ArrayList<>();
    /**
     * Relation fields are not columns: they get no table column and are set only by fromCursor.
     */
    private final List<Field> mRelations = new ArrayList<>();
    private Field mPrimaryKey;
    /**
     * True when the database numbers the key: an unset key is left out of inserts and the new row
     * id is written back.
     */
    private boolean mGenerate;

    /**
     * Package-private: the manager calls it once, right after making the repository.
     */
    void init(BaseDatabaseManager manager, Class<T> entityClass) {
        mManager = manager;
        mEntityClass = entityClass;

        // Walks up to but not including Object, so inherited fields become columns too, while
        // static fields are skipped.
        for (Class<?> c = entityClass; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.isAnnotationPresent(Column.class)) {
                    // Lets private fields be read and set by toValues and fromCursor.
                    field.setAccessible(true);
                    mColumns.add(field);

                    final PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                    if (key != null) {
                        mPrimaryKey = field;
                        mGenerate = key.generate();
                    }
                } else if (field.isAnnotationPresent(ManyToOne.class) || field.isAnnotationPresent(OneToMany.class)) {
                    field.setAccessible(true);
                    mRelations.add(field);
                }
            }
        }

        // Tables are kept across versions: columns added to the entity are added to the table. All on
        // one connection, so that table_info reads the schema that CREATE just wrote.
        final SQLiteDatabase db = getDatabase();
        // If any CREATE or ALTER throws, setTransactionSuccessful is skipped and endTransaction
        // rolls back all of them.
        db.beginTransaction();
        try {
            createOrAlterTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so table_info then lists its
     * real columns. Only fields whose name is missing there get ALTER TABLE ADD COLUMN. For
     * example, a new int field rating adds "rating" INTEGER. Columns no longer in the entity stay
     * in the table, and existing column types are never changed.
     */
    private void createOrAlterTable(SQLiteDatabase db) {
        final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(getTableName())).append(" (");
        for (int i = 0; i < mColumns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columnDefinition(mColumns.get(i)));
        }
        db.execSQL(sql.append(")").toString());

        final Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(getTableName()) + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (Field field : mColumns) {
            if (!existing.contains(field.getName())) {
                db.execSQL("ALTER TABLE " + quote(getTableName()) + " ADD COLUMN " + columnDefinition(field));
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        return mManager.getDatabase();
    }

    public String getTableName() {
        // The simple name carries no package, so it is the same for classes in different packages.
        return mEntityClass.getSimpleName();
    }

    @NonNull
    public List<T> findAll() {
        // No ORDER BY, so rows come in whatever order SQLite returns them.
        return query(null, null, null);
    }

    @Nullable
    public T findById(String id) {
        // Compares the key column with the id bound as text; only the first row found is used, and
        // null means no row.
        final List<T> found = query(keyClause(), new String[] { id }, null);
        return found.isEmpty() ? null : found.get(0);
    }

    @Nullable
    public T select(String id) {
        // Same result as findById.
        return findById(id);
    }

    /**
     * Updates the row with the entity's key (@PreUpdate), else inserts it (@PrePersist).
     */
    public synchronized void addOrUpdate(T entity) {
        // An unset generated key means a new row, so the count query is skipped. Otherwise a count
        // above zero for the key chooses update. Synchronized keeps the check and the write of one
        // call together against other addOrUpdate and addOrReplace calls on this repository.
        if (!hasUnsetKey(entity)
                && DatabaseUtils.queryNumEntries(getDatabase(), quote(getTableName()), keyClause(), new String[] { entity.getId() }) > 0) {
            call(PreUpdate.class, entity);
            // Writes every column from toValues, including the key.
            getDatabase().update(quote(getTableName()), toValues(entity), keyClause(), new String[] { entity.getId() });
        } else {
            // CONFLICT_NONE applies no conflict resolution, so a row whose key is already taken is
            // not replaced here.
            insert(entity, SQLiteDatabase.CONFLICT_NONE);
        }
    }

    /**
     * Inserts the entity, replacing any row with its key (@PrePersist).
     */
    public synchronized void addOrReplace(T entity) {
        // CONFLICT_REPLACE removes the row holding the same key before inserting; @PreUpdate is
        // not called.
        insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteById(String id) {
        // Deletes nothing when no row has that key.
        getDatabase().delete(quote(getTableName()), keyClause(), new String[] { id });
    }

    public void deleteAll() {
        getDatabase().delete(quote(getTableName()), null, null);
    }

    /**
     * The rows whose columns equal all values of where, ordered by orderBy (null: unordered).
     */
    public Cursor cursorFindBy(Map<String, String> where, @Nullable List<OrderBy> orderBy) {
        // Builds "a" = ? AND "b" = ? in the map's key order; values() of the same map iterates in
        // that same order, so each argument lines up with its column.
        final StringBuilder selection = new StringBuilder();
        for (String column : where.keySet()) {
            selection.append(selection.length() > 0 ? " AND " : "").append(quote(column)).append(" = ?");
        }
        // An empty map gives no WHERE clause, so all rows. Terms join as "priority" ASC, "name"
        // DESC. The caller closes the returned cursor.
        return cursorQuery(where.isEmpty() ? null : selection.toString(), where.values().toArray(new String[0]),
                orderBy == null ? null : TextUtils.join(", ", orderBy));
    }

    @NonNull
    public List<T> findBy(Map<String, String> where, @Nullable List<OrderBy> orderBy) {
        // toList closes the cursor, so nothing is left open here.
        return toList(cursorFindBy(where, orderBy));
    }

    /**
     * SELECT * FROM the table WHERE selection ORDER BY orderBy.
     */
    public Cursor cursorQuery(@Nullable String selection, @Nullable String[] args, @Nullable String orderBy) {
        // Null columns select every column, which fromCursor needs because it looks up each field
        // by name.
        return getDatabase().query(quote(getTableName()), null, selection, args, null, null, orderBy);
    }

    @NonNull
    public List<T> query(@Nullable String selection, @Nullable String[] args, @Nullable String orderBy) {
        return toList(cursorQuery(selection, args, orderBy));
    }

    /**
     * The entity of the cursor's current row, its relations set and @PostLoad called.
     */
    public T fromCursor(Cursor cursor) {
        try {
            // The entity needs an accessible no-argument constructor; otherwise the reflection
            // error is rethrown as IllegalStateException.
            final T entity = mEntityClass.getDeclaredConstructor().newInstance();

            for (Field field : mColumns) {
                // Throws when the cursor lacks a field's column, so a custom cursor must include
                // every column.
                final int index = cursor.getColumnIndexOrThrow(field.getName());
                final Class<?> type = field.getType();

                if (cursor.isNull(index)) {
                    // A primitive field keeps its default.
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Booleans are stored as 0 or 1; any non-zero value reads as true.
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == ImageSet.class) {
                    field.set(entity, sGson.fromJson(cursor.getString(index), ImageSet.class));
                } else {
                    // Any other type goes through the manager's serializer for the field's
                    // declared type, reading the TEXT that toValues wrote.
                    field.set(entity, mManager.getSerializer(type).deserialize(cursor.getString(index)));
                }
            }

            for (Field field : mRelations) {
                // The target is the field's first type argument, so LazyEntity<User> and
                // List<User> both give User; the field must be declared with a type argument.
                final Class<? extends BaseEntity> target = ((Class<?>) ((ParameterizedType) field.getGenericType())
                        .getActualTypeArguments()[0]).asSubclass(BaseEntity.class);
                final ManyToOne manyToOne = field.getAnnotation(ManyToOne.class);

                if (manyToOne != null) {
                    // mappedBy names a column of this row holding the other entity's id; the
                    // lookup waits until get() is called.
                    final String id = cursor.getString(cursor.getColumnIndexOrThrow(manyToOne.mappedBy()));
                    field.set(entity, new LazyEntity<>(mManager.getRepository(target), id));
                } else {
                    final String mappedBy = field.getAnnotation(OneToMany.class).mappedBy();
                    // Runs after the columns are set, so getId() is available. Each such field
                    // costs one query per entity read.
                    field.set(entity, mManager.getRepository(target).findBy(Collections.singletonMap(mappedBy, entity.getId()), null));
                }
            }

            // Runs only after both columns and relations are filled.
            call(PostLoad.class, entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void insert(T entity, int conflictAlgorithm) {
        // Runs before toValues, so whatever the hook sets is stored.
        call(PrePersist.class, entity);
        final long rowId = getDatabase().insertWithOnConflict(quote(getTableName()), null, toValues(entity), conflictAlgorithm);

        if (mGenerate) {
            try {
                // The (Object) casts box each branch separately. Without them the ternary would
                // promote both branches to long, and an int key field would get a Long, which
                // Field.set rejects.
                mPrimaryKey.set(entity, mPrimaryKey.getType() == long.class || mPrimaryKey.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Column names are field names. Integer and Long are stored as long, and Float and Double as
     * double. For example, 0.1f is stored as 0.10000000149011612.
     */
    private ContentValues toValues(T entity) {
        final ContentValues values = new ContentValues();

        try {
            for (Field field : mColumns) {
                final String name = field.getName();
                final Object value = field.get(entity);

                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0, matching the != 0 test in fromCursor.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof ImageSet) {
                    values.put(name, sGson.toJson(value));
                } else {
                    // The serializer is chosen by the field's declared type, as in fromCursor, not
                    // by the value's runtime class.
                    values.put(name, mManager.getSerializer(field.getType()).serialize(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }

        if (hasUnsetKey(entity)) {
            // The database numbers the new row.
            values.remove(mPrimaryKey.getName());
        }
        return values;
    }

    /**
     * True for a generated key that is still 0 (or null).
     */
    private boolean hasUnsetKey(T entity) {
        // A key that the database does not number always counts as set, even when it is null.
        if (!mGenerate) {
            return false;
        }
        try {
            final Object key = mPrimaryKey.get(entity);
            // A generated key must be a number field; both 0 and null mean the row has not been
            // inserted yet.
            return key == null || ((Number) key).longValue() == 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void call(Class<? extends Annotation> annotation, T entity) {
        try {
            // getMethods covers public methods only, inherited ones included. Each annotated
            // method is called with no arguments, and several hooks of one kind run in no defined
            // order. An exception inside a hook comes back as IllegalStateException.
            for (Method method : mEntityClass.getMethods()) {
                if (method.isAnnotationPresent(annotation)) {
                    method.invoke(entity);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    private List<T> toList(Cursor cursor) {
        try {
            // The finally block closes the cursor even when fromCursor throws partway; the list is
            // sized from the row count.
            final List<T> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    private String keyClause() {
        // For a key field named id this gives "id" = ?.
        return quote(mPrimaryKey.getName()) + " = ?";
    }

    /**
     * int, long and boolean map to INTEGER, float and double to REAL, and everything else to TEXT,
     * including String, ImageSet and serialized types. For example, a generated long id gives "id"
     * INTEGER PRIMARY KEY AUTOINCREMENT.
     */
    private static String columnDefinition(Field field) {
        final Class<?> type = field.getType();
        final String sqlType;

        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            sqlType = "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            sqlType = "REAL";
        } else {
            sqlType = "TEXT";
        }

        final PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        return quote(field.getName()) + " " + sqlType
                + (key == null ? "" : key.generate() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
    }

    private static String quote(String identifier) {
        // Double quotes make a name an SQL identifier, so fields named like keywords such as order
        // still work as columns.
        return "\"" + identifier + "\"";
    }
}
