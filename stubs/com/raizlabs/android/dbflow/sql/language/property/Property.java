// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A typed column of a table; makes the conditions used in where(...).
 */
public class Property<T> implements IProperty {

    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        // The table is ignored; DBFlow's Property keeps it.
        nameAlias = NameAlias.of(columnName);
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    public Operator<T> eq(T value) {
        return Operator.<T>op(nameAlias).eq(value);
    }

    public Operator<T> isNotNull() {
        return Operator.<T>op(nameAlias).isNotNull();
    }
}
