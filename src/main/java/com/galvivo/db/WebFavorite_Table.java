/*
 * Maps WebFavorite objects to and from the SQLite table `WebFavorite` for DBFlow. Static Property
 * fields name the five columns for building queries. The fixed SQL strings create the table and
 * insert, update or delete rows, and the bind methods fill their placeholders from a model in
 * matching column order. Dates pass through a DateConverter taken from the database holder and are
 * stored as a Long in the INTEGER column addTime. Rows are keyed by the auto-incrementing id.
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

public final class WebFavorite_Table extends ModelAdapter<WebFavorite> {
  public static final Property<Integer> id = new Property<Integer>(WebFavorite.class, "id");

  public static final Property<String> siteUrl = new Property<String>(WebFavorite.class, "siteUrl");

  public static final Property<String> siteName = new Property<String>(WebFavorite.class, "siteName");

  public static final Property<String> siteIcon = new Property<String>(WebFavorite.class, "siteIcon");

  /**
   * The converter is fetched on demand from the adapter registered for the model class, so this
   * static field needs no adapter instance of its own; the cast expects that registered adapter to
   * be a WebFavorite_Table.
   */
  public static final TypeConvertedProperty<Long, Date> addTime = new TypeConvertedProperty<Long, Date>(WebFavorite.class, "addTime", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((WebFavorite_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
      }
    });

  /**
   * Used by every bind and load method and by the addTime property; set once in the constructor.
   */
  private final DateConverter dateConverter;

  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  /**
   * Same order as the columns in the creation and compiled insert queries.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{id,siteUrl,siteName,siteIcon,addTime};

  public WebFavorite_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast expects the holder's converter for Date to be a DateConverter; any other type
    // throws ClassCastException during construction.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebFavorite> getModelClass() {
    return WebFavorite.class;
  }

  @Override
  public final String getTableName() {
    return "`WebFavorite`";
  }

  @Override
  public final WebFavorite newInstance() {
    return new WebFavorite();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass either id or `id`, since both reach the same case; any name
    // not in this table throws.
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
    // Full-row insert that includes id; bindToStatement fills its five placeholders.
    return "INSERT INTO `WebFavorite`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `WebFavorite`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so SQLite's AUTOINCREMENT assigns it; bindToInsertStatement fills the four
    // placeholders with start 0.
    return "INSERT INTO `WebFavorite`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(WebFavorite model, Number id) {
    // Copies the new row id into the model after an insert, narrowed to int to fit the model's id
    // field.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WebFavorite model) {
    return model.getId();
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders: five SET values, then the id again for the WHERE clause.
    return "UPDATE `WebFavorite` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebFavorite` WHERE `id`=?";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WebFavorite model,
      int start) {
    // Indices shift by start: start 0 gives 1 to 4 for the insert query, and start 1 gives 2 to 5
    // after id in the compiled query.
    statement.bindStringOrNull(1 + start, model.getSiteUrl());
    statement.bindStringOrNull(2 + start, model.getSiteName());
    statement.bindStringOrNull(3 + start, model.getSiteIcon());
    // A null addTime is bound as SQL NULL rather than passed to the converter.
    statement.bindNumberOrNull(4 + start, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebFavorite model) {
    values.put("`siteUrl`", model.getSiteUrl());
    values.put("`siteName`", model.getSiteName());
    values.put("`siteIcon`", model.getSiteIcon());
    values.put("`addTime`", model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WebFavorite model) {
    statement.bindLong(1 , model.getId());
    // Start 1 places the four remaining fields at 2 to 5, after id at index 1.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WebFavorite model) {
    statement.bindLong(1 , model.getId());
    statement.bindStringOrNull(2 , model.getSiteUrl());
    statement.bindStringOrNull(3 , model.getSiteName());
    statement.bindStringOrNull(4 , model.getSiteIcon());
    statement.bindNumberOrNull(5 , model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
    // The WHERE id is the model's current id, so the row is found by the id the model already
    // holds.
    statement.bindLong(6 , model.getId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, WebFavorite model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WebFavorite model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebFavorite model) {
    // Columns that are absent or NULL fall back to the cursor's default, so a partial projection
    // still loads.
    model.setId(cursor.getIntOrDefault("id"));
    model.setSiteUrl(cursor.getStringOrDefault("siteUrl"));
    model.setSiteName(cursor.getStringOrDefault("siteName"));
    model.setSiteIcon(cursor.getStringOrDefault("siteIcon"));
    // Index -1 means the query did not select addTime; that case and a NULL value both hand null
    // to the converter.
    int index_addTime = cursor.getColumnIndex("addTime");
    if(index_addTime != -1 && !cursor.isNull(index_addTime)) {
      model.setAddTime(dateConverter.getModelValue(cursor.getLong(index_addTime)));
    } else {
      model.setAddTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(WebFavorite model, DatabaseWrapper wrapper) {
    // An id of 0 or less, as on a model never saved, counts as absent without a query; otherwise a
    // count by id decides.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(WebFavorite.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebFavorite model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final ModelSaver<WebFavorite> createSingleModelSaver() {
    // This saver relies on getInsertStatementQuery and updateAutoIncrement, so the database
    // assigns the id on insert.
    return new AutoIncrementModelSaver<>();
  }
}
