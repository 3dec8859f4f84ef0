// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * An open database. Values reach SQLite only as bound arguments, each with its own type: a
 * whole number binds as an integer, a String as text, null as NULL.
 */
public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    public void execSQL(String sql, List<Object> args) {
        database.execSQL(sql, args.toArray());
    }

    /**
     * Runs a SELECT with the "?" places of sql bound, in order, to args.
     */
    public FlowCursor rawQuery(String sql, List<Object> args) {
        SQLiteDatabase.CursorFactory binder = (db, driver, editTable, query) -> {
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                if (value == null) {
                    query.bindNull(i + 1);
                } else if (value instanceof Number) {
                    // Unlike DBFlow's String[] arguments, a Number binds as a long here.
                    query.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    query.bindString(i + 1, value.toString());
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        };
        return new FlowCursor(database.rawQueryWithFactory(binder, sql, null, null));
    }
}
