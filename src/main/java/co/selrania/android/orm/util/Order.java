/*
 * The direction of one ORDER BY term; OrderBy writes its name, ASC or DESC, into the SQL.
 */
package co.selrania.android.orm.util;

public enum Order {
    ASC, DESC
}
