package co.selrania.android.orm.util;

import androidx.annotation.NonNull;

/**
 * One term of an ORDER BY clause; toString() gives its SQL, e.g. "priority" ASC.
 */
public class OrderBy {

    private final String mColumn;
    private final Order mOrder;

    private OrderBy(String column, Order order) {
        mColumn = column;
        mOrder = order;
    }

    public static OrderBy create(String column, Order order) {
        return new OrderBy(column, order);
    }

    @NonNull
    @Override
    public String toString() {
        return "\"" + mColumn + "\" " + mOrder.name();
    }
}
