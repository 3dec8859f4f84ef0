// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A condition on one column: `column`=? with its value bound, or `column` IS NOT NULL.
 */
public class Operator<T> implements SQLOperator {

    private final NameAlias nameAlias;
    private String operation = "";
    private Object value;
    private boolean valueSet;

    private Operator(NameAlias nameAlias) {
        this.nameAlias = nameAlias;
    }

    public static <T> Operator<T> op(NameAlias nameAlias) {
        return new Operator<>(nameAlias);
    }

    /**
     * Equal to value. As in SQL, a null value matches no row.
     */
    public Operator<T> eq(T value) {
        operation = "=";
        this.value = value;
        valueSet = true;
        return this;
    }

    public Operator<T> isNotNull() {
        operation = " IS NOT NULL";
        valueSet = false;
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(nameAlias.getQuery()).append(operation);
        if (valueSet) {
            sql.append('?');
            args.add(value);
        }
    }
}
