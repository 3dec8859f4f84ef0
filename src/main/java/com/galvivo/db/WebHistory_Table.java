/*
 * Maps WebHistory objects to and from the SQLite table `WebHistory` through DBFlow's ModelAdapter.
 * Static properties describe the five columns for query building. Fixed SQL strings cover create,
 * insert, update and delete, and the bind methods fill their placeholders from the model's getters
 * in the same order. loadFromCursor fills a model back from a row. Dates pass through a
 * DateConverter obtained from the holder, and the auto-incrementing id is the sole key for update,
 * delete and exists.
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

public final class WebHistory_Table extends ModelAdapter<WebHistory> {
  public static final Property<Integer> id = new Property<Integer>(WebHistory.class, "id");

  public static final Property<String> siteUrl = new Property<String>(WebHistory.class, "siteUrl");

  public static final Property<String> siteName = new Property<String>(WebHistory.class, "siteName");

  public static final Property<String> siteIcon = new Property<String>(WebHistory.class, "siteIcon");

  /**
   * Resolves its converter lazily through the adapter registered for the model class, which the
   * cast expects to be a WebHistory_Table.
   */
  public static final TypeConvertedProperty<Long, Date> addTime = new TypeConvertedProperty<Long, Date>(WebHistory.class, "addTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((WebHistory_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
      }
    });

  /**
   * Shared by the binders, loadFromCursor and the addTime property; assigned once in the
   * constructor.
   */
  private final DateConverter dateConverter;

  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  /**
   * Ordered like the columns of the creation and compiled insert queries.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{id,siteUrl,siteName,siteIcon,addTime};

  public WebHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Throws ClassCastException if the holder's converter for Date is not a DateConverter.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebHistory> getModelClass() {
    return WebHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`WebHistory`";
  }

  @Override
  public final WebHistory newInstance() {
    return new WebHistory();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Both siteUrl and `siteUrl` end up as `siteUrl` after quoting and match the same case;
    // unknown names throw IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`siteUrl`": {
        return siteUrl;
      }
      case "`siteName`": {
        return siteName;
      }
      case "`siteIcon`": {
        return siteIcon;
      }
      case "`addTime`": {
        return addTime;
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
    // Includes id, unlike getInsertStatementQuery; filled by bindToStatement at indices 1 to 5.
    return "INSERT INTO `WebHistory`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `WebHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so AUTOINCREMENT chooses it; filled by bindToInsertStatement with start 0.
    return "INSERT INTO `WebHistory`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(WebHistory model, Number id) {
    // Writes the row id assigned on insert back into the model as an int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WebHistory model) {
    return model.getId();
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The sixth placeholder repeats id for the WHERE clause.
    return "UPDATE `WebHistory` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebHistory` WHERE `id`=?";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WebHistory model,
      int start) {
    // With start 1, as bindToStatement passes, siteUrl lands at index 2 and addTime at 5; with
    // start 0 they land at 1 and 4.
    statement.bindStringOrNull(1 + start, model.getSiteUrl());
    statement.bindStringOrNull(2 + start, model.getSiteName());
    statement.bindStringOrNull(3 + start, model.getSiteIcon());
    // A null addTime binds SQL NULL without calling the converter.
    statement.bindNumberOrNull(4 + start, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebHistory model) {
    values.put("`siteUrl`", model.getSiteUrl());
    values.put("`siteName`", model.getSiteName());
    values.put("`siteIcon`", model.getSiteIcon());
    values.put("`addTime`", model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WebHistory model) {
    statement.bindLong(1 , model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WebHistory model) {
    statement.bindLong(1 , model.getId());
    statement.bindStringOrNull(2 , model.getSiteUrl());
    statement.bindStringOrNull(3 , model.getSiteName());
    statement.bindStringOrNull(4 , model.getSiteIcon());
    statement.bindNumberOrNull(5 , model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
    // Matches on the id the model currently holds, the same value written to the id column at
    // index 1.
    statement.bindLong(6 , model.getId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, WebHistory model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WebHistory model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebHistory model) {
    // Absent or NULL columns yield the cursor's default value instead of an error.
    model.setId(cursor.getIntOrDefault("id"));
    model.setSiteUrl(cursor.getStringOrDefault("siteUrl"));
    model.setSiteName(cursor.getStringOrDefault("siteName"));
    model.setSiteIcon(cursor.getStringOrDefault("siteIcon"));
    // -1 means the projection lacks addTime; then, or when the value is NULL, null is passed to
    // the converter.
    int index_addTime = cursor.getColumnIndex("addTime");
    if(index_addTime != -1 && !cursor.isNull(index_addTime)) {
      model.setAddTime(dateConverter.getModelValue(cursor.getLong(index_addTime)));
    } else {
      model.setAddTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(WebHistory model, DatabaseWrapper wrapper) {
    // Models whose id is not above 0 are reported as absent with no query run.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebHistory model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final ModelSaver<WebHistory> createSingleModelSaver() {
    // Inserts through the id-less insert query and stores the returned id via updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }
}
