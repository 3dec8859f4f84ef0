/*
 * Maps VideoRecord rows for DBFlow: static Property objects name the fourteen columns for queries,
 * the bind methods copy a model's getters into statement placeholders or ContentValues, and
 * loadFromCursor copies a row back through the setters. Inserts go through getInsertStatementQuery
 * with id left to the database, and updateAutoIncrement then writes the new key onto the model;
 * updates, deletes and exists match on id alone. updateTime is the only converted column, read and
 * written as a Long through the Date converter each adapter instance holds. dramaData has no
 * column, so this adapter never writes or loads it.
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
 * Adapter that maps VideoRecord objects to the `VideoRecord` table. The fourteen columns must keep
 * the same order in every SQL string, bind method and cursor read.
 */
public final class VideoRecord_Table extends ModelAdapter<VideoRecord> {
  /**
   * AUTOINCREMENT keys start at 1, so the default 0 of a new model never names a row and exists
   * skips its query for it.
   */
  public static final Property<Integer> id = new Property<Integer>(VideoRecord.class, "id");

  public static final Property<Integer> currTime = new Property<Integer>(VideoRecord.class, "currTime");

  public static final Property<Integer> totalTime = new Property<Integer>(VideoRecord.class, "totalTime");

  /**
   * Stored as an INTEGER column; queries on this property take Date values and turn them into the
   * column's Long form with the converter the getter below returns.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(VideoRecord.class,
          "updateTime",
          true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
              // Looks the adapter up through FlowManager when a query runs rather than holding a
              // converter statically, so the database must already be registered and VideoRecord's
              // adapter must be this class or the cast fails.
              return ((VideoRecord_Table) FlowManager.getInstanceAdapter(modelClass)).dateConverter;
            }
          });

  public static final Property<String> videoId = new Property<String>(VideoRecord.class, "videoId");

  public static final Property<String> source = new Property<String>(VideoRecord.class, "source");

  public static final Property<Integer> videoDramaId = new Property<Integer>(VideoRecord.class, "videoDramaId");

  public static final Property<String> videoUrl = new Property<String>(VideoRecord.class, "videoUrl");

  public static final Property<String> videoName = new Property<String>(VideoRecord.class, "videoName");

  public static final Property<Integer> videoType = new Property<Integer>(VideoRecord.class, "videoType");

  public static final Property<Integer> videoSession = new Property<Integer>(VideoRecord.class, "videoSession");

  public static final Property<Integer> videoPart = new Property<Integer>(VideoRecord.class, "videoPart");

  public static final Property<String> videoCover = new Property<String>(VideoRecord.class, "videoCover");

  public static final Property<String> videoBrief = new Property<String>(VideoRecord.class, "videoBrief");

  /**
   * The order matches getCompiledStatementQuery and getCreationQuery, with id first.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{id,currTime,totalTime,updateTime,videoId,source,videoDramaId,videoUrl,videoName,videoType,videoSession,videoPart,videoCover,videoBrief};

  private final DateConverter dateConverter;

  public VideoRecord_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Takes the converter the holder registered for Date; every bind of updateTime and
    // loadFromCursor use this one instance.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<VideoRecord> getModelClass() {
    return VideoRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`VideoRecord`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  /**
   * Binds the 13 non-id columns at start+1 to start+13.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, VideoRecord model,
      int start) {
    // With start 0, as for getInsertStatementQuery, currTime lands on placeholder 1 and videoBrief
    // on 13; bindToStatement passes start 1, so they land on 2 to 14 behind id.
    databaseStatement.bindLong(1 + start, model.getCurrTime());
    databaseStatement.bindLong(2 + start, model.getTotalTime());
    // A null updateTime is bound as SQL NULL without calling the converter; otherwise the Long
    // from getDBValue is stored.
    databaseStatement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ?
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    databaseStatement.bindStringOrNull(4 + start, model.getVideoId());
    databaseStatement.bindStringOrNull(5 + start, model.getSource());
    databaseStatement.bindLong(6 + start, model.getVideoDramaId());
    databaseStatement.bindStringOrNull(7 + start, model.getVideoUrl());
    databaseStatement.bindStringOrNull(8 + start, model.getVideoName());
    databaseStatement.bindLong(9 + start, model.getVideoType());
    databaseStatement.bindLong(10 + start, model.getVideoSession());
    databaseStatement.bindLong(11 + start, model.getVideoPart());
    databaseStatement.bindStringOrNull(12 + start, model.getVideoCover());
    databaseStatement.bindStringOrNull(13 + start, model.getVideoBrief());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, VideoRecord model) {
    // Keys are backtick-quoted to match the SQL names; id is left out so an insert through these
    // values lets AUTOINCREMENT choose it.
    values.put("`currTime`", model.getCurrTime());
    values.put("`totalTime`", model.getTotalTime());
    values.put("`updateTime`", model.getUpdateTime() != null ?
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    values.put("`videoId`", model.getVideoId());
    values.put("`source`", model.getSource());
    values.put("`videoDramaId`", model.getVideoDramaId());
    values.put("`videoUrl`", model.getVideoUrl());
    values.put("`videoName`", model.getVideoName());
    values.put("`videoType`", model.getVideoType());
    values.put("`videoSession`", model.getVideoSession());
    values.put("`videoPart`", model.getVideoPart());
    values.put("`videoCover`", model.getVideoCover());
    values.put("`videoBrief`", model.getVideoBrief());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, VideoRecord model) {
    // Puts id ahead of the other thirteen values, giving all fourteen columns.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, VideoRecord model) {
    // Fills the fourteen placeholders of getCompiledStatementQuery, id first, so the row is
    // written with an explicit key instead of a generated one.
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
  }

  /**
   * 14 placeholders in SET, then the WHERE id at 15.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, VideoRecord model) {
    // SET rewrites id with its own value; the WHERE key bound at 15 picks the row, so in effect
    // only the other thirteen columns change.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindLong(2, model.getCurrTime());
    databaseStatement.bindLong(3, model.getTotalTime());
    databaseStatement.bindNumberOrNull(4, model.getUpdateTime() != null ?
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    databaseStatement.bindStringOrNull(5, model.getVideoId());
    databaseStatement.bindStringOrNull(6, model.getSource());
    databaseStatement.bindLong(7, model.getVideoDramaId());
    databaseStatement.bindStringOrNull(8, model.getVideoUrl());
    databaseStatement.bindStringOrNull(9, model.getVideoName());
    databaseStatement.bindLong(10, model.getVideoType());
    databaseStatement.bindLong(11, model.getVideoSession());
    databaseStatement.bindLong(12, model.getVideoPart());
    databaseStatement.bindStringOrNull(13, model.getVideoCover());
    databaseStatement.bindStringOrNull(14, model.getVideoBrief());
    databaseStatement.bindLong(15, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, VideoRecord model) {
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(VideoRecord model, DatabaseWrapper wrapper) {
    // Returns false for id 0 or below without querying; otherwise it counts rows matching
    // getPrimaryConditionClause, so a positive id whose row was deleted also gives false.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(VideoRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(VideoRecord model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<VideoRecord> createSingleModelSaver() {
    // This saver inserts through getInsertStatementQuery when exists is false, then hands the new
    // row key to updateAutoIncrement.
    return new AutoIncrementModelSaver<VideoRecord>();
  }

  @Override
  public final void updateAutoIncrement(VideoRecord model, Number id) {
    // The row key arrives as a Number; intValue keeps its low 32 bits to fit the int field.
    model.setId(id.intValue());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The only condition is id, so update, delete and exists all address a row by its key alone.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Thirteen columns without id, in the same order as bindToInsertStatement and
    // bindToInsertValues.
    return "INSERT INTO `VideoRecord`(`currTime`,`totalTime`,`updateTime`,`videoId`,`source`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoBrief`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `VideoRecord`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`source`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoBrief`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Fifteen placeholders: fourteen in SET in allColumnProperties order, then the id of the WHERE
    // clause.
    return "UPDATE `VideoRecord` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`source`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoBrief`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `VideoRecord` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // No column besides id has a constraint or default, so several rows may share a videoId or
    // videoDramaId.
    return "CREATE TABLE IF NOT EXISTS `VideoRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `source` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoBrief` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VideoRecord model) {
    // getIntOrDefault and getStringOrDefault give 0 and null when a column is absent from the
    // cursor or holds NULL, so a partial projection still loads.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCurrTime(cursor.getIntOrDefault("currTime"));
    model.setTotalTime(cursor.getIntOrDefault("totalTime"));
    // Looking the index up first sends both a projection without updateTime and a stored NULL to
    // the else branch.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
      // The converter maps a null Long to a null Date, so updateTime is cleared rather than
      // keeping the model's earlier value.
      model.setUpdateTime(dateConverter.getModelValue((Long) null));
    }
    // The one-argument setVideoId is used, so source comes from its own column and is not rebuilt
    // from videoId.
    model.setVideoId(cursor.getStringOrDefault("videoId"));
    model.setSource(cursor.getStringOrDefault("source"));
    model.setVideoDramaId(cursor.getIntOrDefault("videoDramaId"));
    model.setVideoUrl(cursor.getStringOrDefault("videoUrl"));
    model.setVideoName(cursor.getStringOrDefault("videoName"));
    model.setVideoType(cursor.getIntOrDefault("videoType"));
    model.setVideoSession(cursor.getIntOrDefault("videoSession"));
    model.setVideoPart(cursor.getIntOrDefault("videoPart"));
    model.setVideoCover(cursor.getStringOrDefault("videoCover"));
    model.setVideoBrief(cursor.getStringOrDefault("videoBrief"));
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so "videoId" and "`videoId`" reach the same
    // case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`currTime`": {
        return currTime;
      }
      case "`totalTime`": {
        return totalTime;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`videoId`": {
        return videoId;
      }
      case "`source`": {
        return source;
      }
      case "`videoDramaId`": {
        return videoDramaId;
      }
      case "`videoUrl`": {
        return videoUrl;
      }
      case "`videoName`": {
        return videoName;
      }
      case "`videoType`": {
        return videoType;
      }
      case "`videoSession`": {
        return videoSession;
      }
      case "`videoPart`": {
        return videoPart;
      }
      case "`videoCover`": {
        return videoCover;
      }
      case "`videoBrief`": {
        return videoBrief;
      }
      default: {
        // Any name outside the fourteen columns, dramaData among them, fails here instead of
        // returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final VideoRecord newInstance() {
    // Gives loadFromCursor an empty model to fill; until then its ints are 0 and its strings and
    // updateTime null.
    return new VideoRecord();
  }
}
