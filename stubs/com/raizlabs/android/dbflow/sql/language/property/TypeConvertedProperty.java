// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * A column whose model type V is stored as T through a TypeConverter (a Date kept as a long).
 * The services only order by such columns, which needs no conversion, so the converter getter
 * the adapters pass is not asked here.
 */
public class TypeConvertedProperty<T, V> extends Property<V> {

    /**
     * Finds the converter of a column through the adapter of its table.
     */
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB,
                                 TypeConverterGetter getter) {
        // convertToDB and getter are dropped, so eq binds values unconverted.
        super(table, columnName);
    }
}
