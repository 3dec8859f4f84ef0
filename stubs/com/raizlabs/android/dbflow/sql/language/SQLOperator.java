// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * One condition of a WHERE clause.
 */
public interface SQLOperator {

    /**
     * Appends the condition to sql; each value it compares is written as "?" and added to args.
     */
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
