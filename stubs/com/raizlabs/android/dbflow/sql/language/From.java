// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * "SELECT ... FROM `Table`" or "DELETE FROM `Table`"; every clause after it goes to a Where.
 */
public class From<T> {

    private final String statement;
    private final boolean count;
    private final Class<T> table;

    From(String statement, boolean count, Class<T> table) {
        this.statement = statement;
        this.count = count;
        this.table = table;
    }

    Class<T> getTable() {
        return table;
    }

    /**
     * True for SELECT COUNT(*).
     */
    boolean isCount() {
        return count;
    }

    String getQuery() {
        return statement + " FROM " + FlowManager.getModelAdapter(table).getTableName();
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        return where().orderBy(orderBy);
    }

    public Where<T> offset(int offset) {
        return where().offset(offset);
    }

    public void execute() {
        where().execute();
    }
}
