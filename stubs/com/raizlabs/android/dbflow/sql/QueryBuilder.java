// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql;

/**
 * Quoting of SQL names.
 */
public class QueryBuilder {

    /**
     * Puts a name in backticks unless it already is, so "key" and "`key`" both give "`key`".
     */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name + "`";
        }
        return name;
    }
}
