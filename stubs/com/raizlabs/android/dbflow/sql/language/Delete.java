// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

/**
 * The DELETE part of a query.
 */
public class Delete {

    /**
     * Deletes every row of the table.
     */
    public static <T> void table(Class<T> table) {
        new Delete().from(table).execute();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE", false, table);
    }
}
