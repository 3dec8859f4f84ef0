// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

/**
 * One ORDER BY term. A term made without naming a direction writes none, so the order follows
 * the SQL default (ascending), as the services' comments say.
 */
public class OrderBy {

    private final NameAlias column;
    private boolean descending;

    private OrderBy(NameAlias column) {
        this.column = column;
    }

    public static OrderBy fromNameAlias(NameAlias nameAlias) {
        return new OrderBy(nameAlias);
    }

    public OrderBy descending() {
        descending = true;
        return this;
    }

    String getQuery() {
        return descending ? column.getQuery() + " DESC" : column.getQuery();
    }
}
