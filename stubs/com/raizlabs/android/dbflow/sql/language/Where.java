// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The WHERE, ORDER BY, LIMIT and OFFSET of a query, and running it. Every value, the limit and
 * the offset included, goes to SQLite as a bound argument.
 */
public class Where<T> {

    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.nonGroupingClause();
    private final List<OrderBy> orderBys = new ArrayList<>();
    private Integer limit;
    private Integer offset;

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> orderBy(OrderBy orderBy) {
        orderBys.add(orderBy);
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    /**
     * Rows to skip; SQLite takes it only together with a limit.
     */
    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * All matching rows as models, an empty list when none match.
     */
    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.getTable());
        List<T> models = new ArrayList<>();
        FlowCursor cursor = query(FlowManager.getWritableDatabaseForTable(from.getTable()));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * The first matching row, or null when none match.
     */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.getTable());
        FlowCursor cursor = query(FlowManager.getWritableDatabaseForTable(from.getTable()));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a statement that returns no rows (a DELETE).
     */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String sql = buildQuery(args);
        FlowManager.getWritableDatabaseForTable(from.getTable()).execSQL(sql, args);
    }

    /**
     * For SELECT COUNT(*): whether the count is above 0; for other selects: whether a row matches.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return !from.isCount() || cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private FlowCursor query(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = buildQuery(args);
        return wrapper.rawQuery(sql, args);
    }

    private String buildQuery(List<Object> args) {
        StringBuilder sql = new StringBuilder(from.getQuery());
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < orderBys.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i).getQuery());
        }
        if (limit != null) {
            // DBFlow writes the limit and offset into the SQL text; this stub binds them as
            // arguments instead.
            sql.append(" LIMIT ?");
            args.add(limit);
        }
        if (offset != null) {
            sql.append(" OFFSET ?");
            args.add(offset);
        }
        return sql.toString();
    }
}
