/*
 * Maps SearchRecord objects to and from the SearchRecord SQLite table for DBFlow. It supplies the
 * create, insert, update and delete SQL, binds model fields into each statement's ? placeholders
 * in that statement's column order, and rebuilds models from cursor rows. Inserts leave id out so
 * SQLite's AUTOINCREMENT assigns it, and DBFlow writes the new row id back into the model through
 * updateAutoIncrement. Date values pass through a DateConverter that the constructor takes from
 * the DatabaseHolder; the static updateTime property reaches it through the registered adapter
 * instance. Any column change must be made in the SQL strings, the bind indexes, loadFromCursor
 * and getProperty together.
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

public final class SearchRecord_Table extends ModelAdapter<SearchRecord> {
  /**
   * Primary key column; it is 0 on a model that has never been saved, which exists relies on.
   */
  public static final Property<Integer> idProperty = new Property<Integer>(SearchRecord.class, "id");

  public static final Property<String> keyProperty = new Property<String>(SearchRecord.class, "key");

  public static final Property<Integer> countProperty = new Property<Integer>(SearchRecord.class, "count");

  /**
   * Stored as an INTEGER column but exposed as a Date, so queries on it go through the converter
   * supplied by the getter below instead of comparing Date objects directly.
   */
  public static final TypeConvertedProperty<Long, Date> updateTimeProperty = new TypeConvertedProperty<Long, Date>(SearchRecord.class,
          "updateTime",
          true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> typeConverterClass) {
              // The converter is an instance field, so the static property fetches the adapter
              // instance from FlowManager and reads it from there. This works only once the
              // adapter has been created and registered.
              return ((SearchRecord_Table) FlowManager.getInstanceAdapter(typeConverterClass)).dateConverter;
            }
          });

  /**
   * Listed in the same order as the columns in getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{idProperty,keyProperty,countProperty,updateTimeProperty};

  private final DateConverter dateConverter;

  public SearchRecord_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the converter registered for Date in the holder to be a DateConverter; any
    // other type fails here with ClassCastException when the adapter is built.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);

  }

  @Override
  public final Class<SearchRecord> getModelClass() {
    return SearchRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`SearchRecord`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, SearchRecord model,
      int start) {
    // Indexes are offset by start: insert uses start 0 to fill the three placeholders of
    // getInsertStatementQuery, and bindToStatement passes 1 because id takes the first slot.
    databaseStatement.bindStringOrNull(1 + start, model.getKey());
    databaseStatement.bindLong(2 + start, model.getCount());
    // A null Date is bound as SQL NULL rather than handed to the converter, so the column stays
    // NULL instead of holding a converted value.
    databaseStatement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? 
        dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, SearchRecord model) {
    values.put("`key`", model.getKey());
    values.put("`count`", model.getCount());
    values.put("`updateTime`", model.getUpdateTime() != null ? 
        dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, SearchRecord model) {
    // The id is added first, and then the insert values are reused, so a ContentValues filled here
    // carries all four columns.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, SearchRecord model) {
    // Worked example: with id 7, key "abc", count 3 and no date, slot 1 gets 7, and the insert
    // binding with start 1 puts "abc" in 2, 3 in 3 and NULL in 4. This matches the four
    // placeholders of getCompiledStatementQuery.
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, SearchRecord model) {
    // The id is bound twice: slot 1 rewrites the id column in SET, and slot 5 fills WHERE `id`=?,
    // so the row that is matched keeps the same id.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindStringOrNull(2, model.getKey());
    databaseStatement.bindLong(3, model.getCount());
    databaseStatement.bindNumberOrNull(4, model.getUpdateTime() != null ? 
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    databaseStatement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, SearchRecord model) {
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(SearchRecord model, DatabaseWrapper wrapper) {
    // The id > 0 test skips the count query for unsaved models, whose id is still 0. A model with
    // a positive id that was deleted meanwhile still gets a query, and that query returns false.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(SearchRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(SearchRecord model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<SearchRecord> createSingleModelSaver() {
    // This saver is the one that asks the adapter for the auto-increment id and, after an insert,
    // passes the new row id to updateAutoIncrement.
    return new AutoIncrementModelSaver<SearchRecord>();
  }

  @Override
  public final void updateAutoIncrement(SearchRecord model, Number id) {
    // SQLite returns the row id as a long-valued Number; intValue truncates it to fit the model's
    // int field.
    model.setId(id.intValue());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SearchRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SearchRecord`(`key`,`count`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SearchRecord`(`id`,`key`,`count`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SearchRecord` SET `id`=?,`key`=?,`count`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SearchRecord` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement a no-op when the table is already there, so it does not
    // alter the columns of an existing table.
    return "CREATE TABLE IF NOT EXISTS `SearchRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `count` INTEGER, `updateTime` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SearchRecord model) {
    // Missing or NULL id and key columns take the cursor's default value. The count column is read
    // with an explicit 0 default.
    model.setId(cursor.getIntOrDefault("id"));
    model.setKey(cursor.getStringOrDefault("key"));
    model.setCount(cursor.getIntOrDefault("count", 0));
    int index_updateTime = cursor.getColumnIndex("updateTime");
    // A column absent from the projection returns index -1; that case and a NULL value both fall
    // to the branch that converts null.
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime(dateConverter.getModelValue((Long) null));
    }
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both key and `key` match the backquoted case labels; any other name
    // throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return idProperty;
      }
      case "`key`": {
        return keyProperty;
      }
      case "`count`": {
        return countProperty;
      }
      case "`updateTime`": {
        return updateTimeProperty;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final SearchRecord newInstance() {
    return new SearchRecord();
  }
}
