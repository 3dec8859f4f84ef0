/*
 * Maps WebSearchHistory objects to and from the SQLite table `WebSearchHistory` via DBFlow's
 * ModelAdapter. Four static properties describe the columns id, keyword, engine and updateTime.
 * Fixed SQL strings create the table and insert, update or delete rows, and the bind methods fill
 * their placeholders in matching order. updateTime is converted between Date and a Long by a
 * DateConverter taken from the holder, and the auto-incrementing id keys every update, delete and
 * existence check.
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

public final class WebSearchHistory_Table extends ModelAdapter<WebSearchHistory> {
  public static final Property<Integer> id = new Property<Integer>(WebSearchHistory.class, "id");

  public static final Property<String> keyword = new Property<String>(WebSearchHistory.class, "keyword");

  public static final Property<String> engine = new Property<String>(WebSearchHistory.class, "engine");

  /**
   * The converter comes from the adapter registered for the model class, which the cast expects to
   * be a WebSearchHistory_Table.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(WebSearchHistory.class, "updateTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((WebSearchHistory_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
      }
    });

  /**
   * Used by all binders, loadFromCursor and the updateTime property; set once in the constructor.
   */
  private final DateConverter dateConverter;

  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  /**
   * Same order as the creation and compiled insert queries.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{id,keyword,engine,updateTime};

  public WebSearchHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Fails with ClassCastException if the holder's Date converter is not a DateConverter.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebSearchHistory> getModelClass() {
    return WebSearchHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`WebSearchHistory`";
  }

  @Override
  public final WebSearchHistory newInstance() {
    return new WebSearchHistory();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Accepts engine or `engine` alike, since quoting normalises both; any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`keyword`": {
        return keyword;
      }
      case "`engine`": {
        return engine;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Four placeholders including id, filled by bindToStatement.
    return "INSERT INTO `WebSearchHistory`(`id`,`keyword`,`engine`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `WebSearchHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `keyword` TEXT, `engine` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Three placeholders without id, so AUTOINCREMENT assigns it; filled by bindToInsertStatement
    // with start 0.
    return "INSERT INTO `WebSearchHistory`(`keyword`,`engine`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(WebSearchHistory model, Number id) {
    // Stores the inserted row's id in the model as an int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WebSearchHistory model) {
    return model.getId();
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders: four SET values, then id again for the WHERE clause.
    return "UPDATE `WebSearchHistory` SET `id`=?,`keyword`=?,`engine`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebSearchHistory` WHERE `id`=?";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WebSearchHistory model,
      int start) {
    // start shifts the indices: start 0 gives 1 to 3, and start 1 gives 2 to 4 after id.
    statement.bindStringOrNull(1 + start, model.getKeyword());
    statement.bindStringOrNull(2 + start, model.getEngine());
    // A null updateTime is bound as SQL NULL without calling the converter.
    statement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebSearchHistory model) {
    values.put("`keyword`", model.getKeyword());
    values.put("`engine`", model.getEngine());
    values.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WebSearchHistory model) {
    statement.bindLong(1 , model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WebSearchHistory model) {
    statement.bindLong(1 , model.getId());
    statement.bindStringOrNull(2 , model.getKeyword());
    statement.bindStringOrNull(3 , model.getEngine());
    statement.bindNumberOrNull(4 , model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    // Index 5 is the WHERE id and uses the model's current id.
    statement.bindLong(5 , model.getId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, WebSearchHistory model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WebSearchHistory model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebSearchHistory model) {
    // Absent or NULL columns give the cursor's default value, so loading tolerates partial
    // projections.
    model.setId(cursor.getIntOrDefault("id"));
    model.setKeyword(cursor.getStringOrDefault("keyword"));
    model.setEngine(cursor.getStringOrDefault("engine"));
    // -1 means updateTime was not selected; that case and a NULL value both give the converter
    // null.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if(index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(WebSearchHistory model, DatabaseWrapper wrapper) {
    // A non-positive id, as on a fresh model, short-circuits to false before any count query.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebSearchHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebSearchHistory model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final ModelSaver<WebSearchHistory> createSingleModelSaver() {
    // Relies on the id-less insert query and updateAutoIncrement so the database assigns ids.
    return new AutoIncrementModelSaver<>();
  }
}
