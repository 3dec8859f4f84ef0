// Stands in for DBFlow (com.raizlabs.android.dbflow), which no Maven registry serves.
package com.raizlabs.android.dbflow.converter;

/**
 * Turns a model value into the value stored in its column and back.
 *
 * @param <DataClass>  the type kept in the database
 * @param <ModelClass> the type the model holds
 */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
