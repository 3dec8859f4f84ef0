// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND / OR in the order they are added; the joiner given with the first
 * condition is not written. A clause() stands in parentheses, e.g. (`status`=? OR `status`=?).
 */
public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<String> joiners = new ArrayList<>();
    private final boolean useParenthesis;

    private OperatorGroup(boolean useParenthesis) {
        this.useParenthesis = useParenthesis;
    }

    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    /**
     * A group written without parentheses: the top level of a WHERE clause.
     */
    static OperatorGroup nonGroupingClause() {
        return new OperatorGroup(false);
    }

    public OperatorGroup and(SQLOperator condition) {
        return add("AND", condition);
    }

    public OperatorGroup or(SQLOperator condition) {
        return add("OR", condition);
    }

    boolean isEmpty() {
        return conditions.isEmpty();
    }

    private OperatorGroup add(String joiner, SQLOperator condition) {
        conditions.add(condition);
        joiners.add(joiner);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        if (useParenthesis) {
            sql.append('(');
        }
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(' ').append(joiners.get(i)).append(' ');
            }
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        if (useParenthesis) {
            sql.append(')');
        }
    }
}
