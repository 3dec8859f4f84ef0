// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

/**
 * The SELECT part of a query: all columns, or COUNT(*).
 */
public class Select {

    private final boolean count;

    Select(boolean count) {
        this.count = count;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(count ? "SELECT COUNT(*)" : "SELECT *", count, table);
    }
}
