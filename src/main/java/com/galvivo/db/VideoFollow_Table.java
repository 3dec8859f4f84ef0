/*
 * Maps VideoFollow objects to the VideoFollow SQLite table for DBFlow, with one Property per
 * column for building queries and the SQL and binding code for create, insert, update, delete and
 * cursor loading. Each bind method fills the ? placeholders of one SQL string in that string's
 * column order: insert omits id so AUTOINCREMENT assigns it, the compiled insert and the update
 * put id first, and the update binds id again for its WHERE clause. Date and boolean fields are
 * converted to INTEGER columns on write and back on read. The actors field lives in a column
 * spelled videoAcotrs in every query string, so that spelling and the bind order must stay in step
 * across all methods.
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

public final class VideoFollow_Table extends ModelAdapter<VideoFollow> {
  /**
   * Primary key property used by getPrimaryConditionClause; it is 0 on unsaved models.
   */
  public static final Property<Integer> id = new Property<Integer>(VideoFollow.class, "id");

  public static final Property<Integer> currTime = new Property<Integer>(VideoFollow.class, "currTime");

  public static final Property<Integer> totalTime = new Property<Integer>(VideoFollow.class, "totalTime");

  /**
   * The column holds a Long while the model holds a Date, so comparisons built from this property
   * are converted through the DateConverter returned by the getter below.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(VideoFollow.class,
          "updateTime",
          true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> typeConverterClass) {
              // The converter is per adapter instance, so the static getter looks up the
              // registered VideoFollow_Table from FlowManager and reads its field. It can only
              // succeed after that adapter has been created.
              return ((VideoFollow_Table) FlowManager.getInstanceAdapter(typeConverterClass)).dateConverter;
            }
          });

  public static final Property<String> videoId = new Property<String>(VideoFollow.class, "videoId");

  public static final Property<Integer> videoDramaId = new Property<Integer>(VideoFollow.class, "videoDramaId");

  public static final Property<String> videoUrl = new Property<String>(VideoFollow.class, "videoUrl");

  public static final Property<String> videoName = new Property<String>(VideoFollow.class, "videoName");

  public static final Property<Integer> videoType = new Property<Integer>(VideoFollow.class, "videoType");

  public static final Property<Integer> videoSession = new Property<Integer>(VideoFollow.class, "videoSession");

  public static final Property<Integer> videoPart = new Property<Integer>(VideoFollow.class, "videoPart");

  public static final Property<String> videoCover = new Property<String>(VideoFollow.class, "videoCover");

  public static final Property<String> videoDetail = new Property<String>(VideoFollow.class, "videoDetail");

  public static final Property<String> videoJson = new Property<String>(VideoFollow.class, "videoJson");

  public static final Property<String> videoExt = new Property<String>(VideoFollow.class, "videoExt");

  /**
   * The property name follows the column spelling videoAcotrs, not the model's videoActors field.
   */
  public static final Property<String> videoAcotrs = new Property<String>(VideoFollow.class, "videoAcotrs");

  public static final Property<String> remark = new Property<String>(VideoFollow.class, "remark");

  /**
   * Declared Boolean, but the column is INTEGER and the bind methods write 1 or 0.
   */
  public static final Property<Boolean> isEnd = new Property<Boolean>(VideoFollow.class, "isEnd");

  /**
   * Order matches the column order of getCreationQuery and getCompiledStatementQuery, with id
   * first.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{id,currTime,totalTime,updateTime,videoId,videoDramaId,videoUrl,videoName,videoType,videoSession,videoPart,videoCover,videoDetail,videoJson,videoExt,videoAcotrs,remark,isEnd};

  private final DateConverter dateConverter;

  public VideoFollow_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder must have a DateConverter registered for Date; a converter of another type makes
    // this cast throw when the adapter is constructed.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);

  }

  @Override
  public final Class<VideoFollow> getModelClass() {
    return VideoFollow.class;
  }

  @Override
  public final String getTableName() {
    return "`VideoFollow`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, VideoFollow model,
      int start) {
    // Slot n + start matches the n-th column of getInsertStatementQuery, which has 17 placeholders
    // and no id. bindToStatement shifts everything by one with start 1.
    databaseStatement.bindLong(1 + start, model.getCurrTime());
    databaseStatement.bindLong(2 + start, model.getTotalTime());
    // A null updateTime is bound as SQL NULL without calling the converter.
    databaseStatement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? 
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    databaseStatement.bindStringOrNull(4 + start, model.getVideoId());
    databaseStatement.bindLong(5 + start, model.getVideoDramaId());
    databaseStatement.bindStringOrNull(6 + start, model.getVideoUrl());
    databaseStatement.bindStringOrNull(7 + start, model.getVideoName());
    databaseStatement.bindLong(8 + start, model.getVideoType());
    databaseStatement.bindLong(9 + start, model.getVideoSession());
    databaseStatement.bindLong(10 + start, model.getVideoPart());
    databaseStatement.bindStringOrNull(11 + start, model.getVideoCover());
    databaseStatement.bindStringOrNull(12 + start, model.getVideoDetail());
    databaseStatement.bindStringOrNull(13 + start, model.getVideoJson());
    databaseStatement.bindStringOrNull(14 + start, model.getVideoExt());
    // The getter value goes into position 15 + start, which in the insert column list is
    // `videoAcotrs`.
    databaseStatement.bindStringOrNull(15 + start, model.getVideoActors());
    databaseStatement.bindStringOrNull(16 + start, model.getRemark());
    // The boolean becomes 1 or 0 because the column is INTEGER; loadFromCursor turns it back with
    // getBoolean.
    databaseStatement.bindLong(17 + start, model.isEnd() ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, VideoFollow model) {
    values.put("`currTime`", model.getCurrTime());
    values.put("`totalTime`", model.getTotalTime());
    // ContentValues accepts a null Long here, so an unset date stays NULL in the row.
    values.put("`updateTime`", model.getUpdateTime() != null ? 
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    values.put("`videoId`", model.getVideoId());
    values.put("`videoDramaId`", model.getVideoDramaId());
    values.put("`videoUrl`", model.getVideoUrl());
    values.put("`videoName`", model.getVideoName());
    values.put("`videoType`", model.getVideoType());
    values.put("`videoSession`", model.getVideoSession());
    values.put("`videoPart`", model.getVideoPart());
    values.put("`videoCover`", model.getVideoCover());
    values.put("`videoDetail`", model.getVideoDetail());
    values.put("`videoJson`", model.getVideoJson());
    values.put("`videoExt`", model.getVideoExt());
    values.put("`videoAcotrs`", model.getVideoActors());
    values.put("`remark`", model.getRemark());
    // Stored as int 1 or 0, matching what the statement binding writes.
    values.put("`isEnd`", model.isEnd() ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, VideoFollow model) {
    // The id is added ahead of the 17 insert values, so the result covers all 18 columns.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, VideoFollow model) {
    // Worked example: for a model with id 12 and isEnd true, slot 1 gets 12, and the insert
    // binding with start 1 places currTime at 2 and isEnd at 17 + 1 = 18. This fills the 18
    // placeholders of getCompiledStatementQuery.
    databaseStatement.bindLong(1, model.getId());
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, VideoFollow model) {
    // Slots 1 to 18 follow the SET list of getUpdateStatementQuery, and slot 19 is its WHERE
    // `id`=?. Both carry the model id, so the matched row keeps its id.
    databaseStatement.bindLong(1, model.getId());
    databaseStatement.bindLong(2, model.getCurrTime());
    databaseStatement.bindLong(3, model.getTotalTime());
    databaseStatement.bindNumberOrNull(4, model.getUpdateTime() != null ? 
        dateConverter.getDBValue(model.getUpdateTime()) : null);
    databaseStatement.bindStringOrNull(5, model.getVideoId());
    databaseStatement.bindLong(6, model.getVideoDramaId());
    databaseStatement.bindStringOrNull(7, model.getVideoUrl());
    databaseStatement.bindStringOrNull(8, model.getVideoName());
    databaseStatement.bindLong(9, model.getVideoType());
    databaseStatement.bindLong(10, model.getVideoSession());
    databaseStatement.bindLong(11, model.getVideoPart());
    databaseStatement.bindStringOrNull(12, model.getVideoCover());
    databaseStatement.bindStringOrNull(13, model.getVideoDetail());
    databaseStatement.bindStringOrNull(14, model.getVideoJson());
    databaseStatement.bindStringOrNull(15, model.getVideoExt());
    databaseStatement.bindStringOrNull(16, model.getVideoActors());
    databaseStatement.bindStringOrNull(17, model.getRemark());
    // Writes 1 or 0, like the insert binding, so both paths store isEnd the same way.
    databaseStatement.bindLong(18, model.isEnd() ? 1L : 0L);
    databaseStatement.bindLong(19, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, VideoFollow model) {
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final boolean exists(VideoFollow model, DatabaseWrapper wrapper) {
    // A model with id 0 or below is reported absent without running the count query.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(VideoFollow.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Number getAutoIncrementingId(VideoFollow model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<VideoFollow> createSingleModelSaver() {
    // This saver reads getAutoIncrementingId and, after an insert, passes the new row id to
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<VideoFollow>();
  }

  @Override
  public final void updateAutoIncrement(VideoFollow model, Number id) {
    // The row id arrives as a Number and is truncated to int to fit the model's id field.
    model.setId(id.intValue());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoFollow model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are matched by id alone; update, delete and exists all go through this clause.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Seventeen columns with no id: SQLite picks the next AUTOINCREMENT value, and the saver then
    // writes it back to the model.
    return "INSERT INTO `VideoFollow`(`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `VideoFollow`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The id appears both in SET and in WHERE, which is why bindToUpdateStatement binds 19 values
    // for 18 columns.
    return "UPDATE `VideoFollow` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoDetail`=?,`videoJson`=?,`videoExt`=?,`videoAcotrs`=?,`remark`=?,`isEnd`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `VideoFollow` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, so new columns are not added to it by this
    // statement.
    return "CREATE TABLE IF NOT EXISTS `VideoFollow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoDetail` TEXT, `videoJson` TEXT, `videoExt` TEXT, `videoAcotrs` TEXT, `remark` TEXT, `isEnd` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VideoFollow model) {
    // Integer and string columns that are missing or NULL take the cursor's default value instead
    // of throwing.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCurrTime(cursor.getIntOrDefault("currTime"));
    model.setTotalTime(cursor.getIntOrDefault("totalTime"));
    int index_updateTime = cursor.getColumnIndex("updateTime");
    // Index -1 means the column is not in the projection. That case and a NULL value both go to
    // the branch that converts null.
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime(dateConverter.getModelValue((Long) null));
    }
    model.setVideoId(cursor.getStringOrDefault("videoId"));
    model.setVideoDramaId(cursor.getIntOrDefault("videoDramaId"));
    model.setVideoUrl(cursor.getStringOrDefault("videoUrl"));
    model.setVideoName(cursor.getStringOrDefault("videoName"));
    model.setVideoType(cursor.getIntOrDefault("videoType"));
    model.setVideoSession(cursor.getIntOrDefault("videoSession"));
    model.setVideoPart(cursor.getIntOrDefault("videoPart"));
    model.setVideoCover(cursor.getStringOrDefault("videoCover"));
    model.setVideoDetail(cursor.getStringOrDefault("videoDetail"));
    model.setVideoJson(cursor.getStringOrDefault("videoJson"));
    model.setVideoExt(cursor.getStringOrDefault("videoExt"));
    // The column name here must match the videoAcotrs spelling used by the insert, update and
    // create queries.
    model.setVideoActors(cursor.getStringOrDefault("videoAcotrs"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    int index_isEnd = cursor.getColumnIndex("isEnd");
    // A NULL or absent isEnd column reads as false; otherwise getBoolean maps the stored 1 or 0.
    if (index_isEnd != -1 && !cursor.isNull(index_isEnd)) {
      model.setEnd(cursor.getBoolean(index_isEnd));
    } else {
      model.setEnd(false);
    }
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass a column name with or without backquotes. Names not in the
    // table, including the videoActors field spelling, throw IllegalArgumentException.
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
      case "`videoDetail`": {
        return videoDetail;
      }
      case "`videoJson`": {
        return videoJson;
      }
      case "`videoExt`": {
        return videoExt;
      }
      case "`videoAcotrs`": {
        return videoAcotrs;
      }
      case "`remark`": {
        return remark;
      }
      case "`isEnd`": {
        return isEnd;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final VideoFollow newInstance() {
    // DBFlow fills the new instance through loadFromCursor, so the no-argument constructor must
    // stay available.
    return new VideoFollow();
  }
}
