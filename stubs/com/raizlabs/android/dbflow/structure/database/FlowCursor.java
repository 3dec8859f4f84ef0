// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor read by column name, where a missing column or a NULL value gives a default.
 */
public class FlowCursor extends CursorWrapper {

    FlowCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * The int of the column, or 0.
     */
    public int getIntOrDefault(String columnName) {
        return getIntOrDefault(columnName, 0);
    }

    public int getIntOrDefault(String columnName, int defaultValue) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getInt(index) : defaultValue;
    }

    /**
     * The long of the column, or 0.
     */
    public long getLongOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getLong(index) : 0;
    }

    /**
     * The text of the column, or null.
     */
    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }

    /**
     * A boolean kept as an INTEGER: true for 1.
     */
    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
