/*
 * Maps KeyValueCache objects to and from rows of the `KeyValueCache` table for DBFlow, which calls
 * the bind methods with the SQL strings declared further down. The `id` column is an AUTOINCREMENT
 * key. It is left out of the plain insert so SQLite picks it, and the saver then writes it back
 * through updateAutoIncrement. The Date in updateTime is stored as an INTEGER by the DateConverter
 * that the holder supplies. That converter is why AppDatabase builds this adapter through its
 * two-argument constructor.
 */
package com.galvivo.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

/**
 * Adapter that maps KeyValueCache objects to the `KeyValueCache` table. Every SQL string, bind
 * position and cursor read lists the columns in the same order: id, key, value, extra, updateTime.
 */
public final class KeyValueCache_Table extends ModelAdapter<KeyValueCache> {
  public static final Property<Integer> id = new Property<Integer>(KeyValueCache.class, "id");

  public static final Property<String> key = new Property<String>(KeyValueCache.class, "key");

  public static final Property<String> value = new Property<String>(KeyValueCache.class, "value");

  public static final Property<String> extra = new Property<String>(KeyValueCache.class, "extra");

  /**
   * The getter finds the registered adapter for the model class and borrows its dateConverter.
   * Queries on this column therefore convert with the same converter that this adapter received
   * from the holder.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(KeyValueCache.class,
          "updateTime",
          true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
              return ((KeyValueCache_Table) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
            }
          });

  /**
   * The order matches getCompiledStatementQuery and getCreationQuery, with id first.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{id,key,value,extra,updateTime};

  private final DateConverter dateConverter;

  public KeyValueCache_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder to register a DateConverter for Date; any other converter type
    // makes construction throw ClassCastException.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<KeyValueCache> getModelClass() {
    return KeyValueCache.class;
  }

  @Override
  public final String getTableName() {
    return "`KeyValueCache`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  /**
   * Binds the 4 non-id columns at start+1 to start+4.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, KeyValueCache model,
      int start) {
    databaseStatement.bindStringOrNull(1 + start, model.getKey());
    databaseStatement.bindStringOrNull(2 + start, model.getValue());
    databaseStatement.bindStringOrNull(3 + start, model.getExtra());
    // A null Date binds SQL NULL without reaching the converter; otherwise the converter turns the
    // Date into a Long.
    databaseStatement.bindNumberOrNull(4 + start, model.getUpdateTime() != null ?
        dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, KeyValueCache model) {
    values.put("`key`", model.getKey());
    values.put("`value`", model.getValue());
    values.put("`extra`", model.getExtra());
    values.put("`updateTime`", model.getUpdateTime() != null ?
        dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, KeyValueCache model) {
    // The id goes in first so that these values carry every column, then the four non-id values
    // are added by bindToInsertValues.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, KeyValueCache model) {
    databaseStatement.bindLong(1, model.getId());
    // Passing start 1 moves the insert bindings to positions 2 to 5, behind the id at 1, which
    // matches the five placeholders of getCompiledStatementQuery.
    bindToInsertStatement(databaseStatement, model, 1);
  }

  /**
   * 5 placeholders in SET, then the WHERE id at 6.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, KeyValueCache model) {
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindStringOrNull(2, model.getKey());
    databaseStatement.bindStringOrNull(3, model.getValue());
    databaseStatement.bindStringOrNull(4, model.getExtra());
    databaseStatement.bindNumberOrNull(5, model.getUpdateTime() != null ?
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    // The same id is also written back in SET at position 1, so an update never moves the row to
    // another key.
    databaseStatement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, KeyValueCache model) {
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(KeyValueCache model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model has not been saved, so the count query is skipped;
    // otherwise one row matching the primary key clause is enough.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(KeyValueCache.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(KeyValueCache model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<KeyValueCache> createSingleModelSaver() {
    return new AutoIncrementModelSaver<KeyValueCache>();
  }

  @Override
  public final void updateAutoIncrement(KeyValueCache model, Number id) {
    // The row id arrives as a Number and is narrowed to int; a row id above Integer.MAX_VALUE
    // would wrap around here.
    model.setId(id.intValue());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(KeyValueCache model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // With no `id` column, SQLite assigns the next AUTOINCREMENT value to the new row.
    return "INSERT INTO `KeyValueCache`(`key`,`value`,`extra`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `KeyValueCache`(`id`,`key`,`value`,`extra`,`updateTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The placeholder order here is the order bindToUpdateStatement fills; adding a column means
    // shifting the WHERE position as well.
    return "UPDATE `KeyValueCache` SET `id`=?,`key`=?,`value`=?,`extra`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `KeyValueCache` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
    return "CREATE TABLE IF NOT EXISTS `KeyValueCache`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `value` TEXT, `extra` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, KeyValueCache model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setKey(cursor.getStringOrDefault("key"));
    model.setValue(cursor.getStringOrDefault("value"));
    model.setExtra(cursor.getStringOrDefault("extra"));
    // updateTime is read by index so that a NULL column or a column missing from the select yields
    // the converter's result for null, never a Date built from 0.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime(dateConverter.getModelValue((Long) null));
    }
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so both "key" and "`key`" reach the same case;
    // any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`key`": {
        return key;
      }
      case "`value`": {
        return value;
      }
      case "`extra`": {
        return extra;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final KeyValueCache newInstance() {
    return new KeyValueCache();
  }
}
