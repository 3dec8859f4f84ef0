// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Entry point of the query builder: SQLite.select().from(X.class).where(...).queryList().
 */
public class SQLite {

    /**
     * SELECT * ...
     */
    public static Select select() {
        return new Select(false);
    }

    /**
     * SELECT COUNT(*) ...
     */
    public static Select selectCountOf() {
        return new Select(true);
    }

    public static Delete delete() {
        return new Delete();
    }

    /**
     * DELETE FROM the table, to be narrowed with where(...) before execute().
     */
    public static <T> From<T> delete(Class<T> table) {
        return delete().from(table);
    }
}
