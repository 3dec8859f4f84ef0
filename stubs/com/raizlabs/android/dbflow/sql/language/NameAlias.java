// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * A column's name as it stands in SQL, in backticks.
 */
public class NameAlias {

    private final String name;

    private NameAlias(String name) {
        this.name = name;
    }

    public static NameAlias of(String name) {
        return new NameAlias(name);
    }

    /**
     * The quoted name, e.g. `updateTime`.
     */
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }
}
