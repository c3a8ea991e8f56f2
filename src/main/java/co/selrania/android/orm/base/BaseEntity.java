package co.selrania.android.orm.base;

/**
 * An object stored by the ORM; getId() gives its primary key as text.
 */
public interface BaseEntity {
    String getId();
}
