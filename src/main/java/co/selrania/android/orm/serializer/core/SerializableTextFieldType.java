package co.selrania.android.orm.serializer.core;

/**
 * Stores the fields of the types it can serialize as text columns. Registered on a
 * BaseDatabaseManager; null values are stored as NULL without it.
 */
public abstract class SerializableTextFieldType<T> {

    public abstract boolean canSerialize(Class<?> clazz);

    public abstract T deserialize(String value);

    public abstract String serialize(Object obj);
}
