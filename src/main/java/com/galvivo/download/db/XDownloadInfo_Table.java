/*
 * Maps XDownloadInfo to the XDownloadInfo SQLite table for DBFlow. The static properties name each
 * column for queries, and the SQL strings define the table and its insert, update and delete
 * statements. The bind methods fill those statements' placeholders from the model in the same
 * column order, and reading goes the other way through loadFromCursor. The id column
 * auto-increments, so the plain insert leaves it out and the new id is written back through
 * updateAutoIncrement. Updates, deletes and exists all find a row by id.
 */
package com.galvivo.download.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class XDownloadInfo_Table extends ModelAdapter<XDownloadInfo> {
    public static final Property<Integer> id = new Property<>(XDownloadInfo.class, "id");

    public static final Property<String> name = new Property<>(XDownloadInfo.class, "name");

    public static final Property<String> url = new Property<>(XDownloadInfo.class, "url");

    public static final Property<String> urlPath = new Property<>(XDownloadInfo.class, "urlPath");

    /**
     * The altId field lives in column id1, so queries, binding, cursor reads and getProperty all
     * use id1 for it.
     */
    public static final Property<Integer> altId = new Property<>(XDownloadInfo.class, "id1");

    /**
     * The description field lives in column des; every mapping in this class uses that name.
     */
    public static final Property<String> description = new Property<>(XDownloadInfo.class, "des");

    public static final Property<Integer> type = new Property<>(XDownloadInfo.class, "type");

    public static final Property<Integer> status = new Property<>(XDownloadInfo.class, "status");

    public static final Property<Long> size = new Property<>(XDownloadInfo.class, "size");

    public static final Property<Long> curSize = new Property<>(XDownloadInfo.class, "curSize");

    public static final Property<String> parentId = new Property<>(XDownloadInfo.class, "parentId");

    public static final Property<String> taskId = new Property<>(XDownloadInfo.class, "taskId");

    public static final Property<String> groupId = new Property<>(XDownloadInfo.class, "groupId");

    public static final Property<Integer> order = new Property<>(XDownloadInfo.class, "order");

    public static final Property<String> cover = new Property<>(XDownloadInfo.class, "cover");

    public static final Property<String> saveName = new Property<>(XDownloadInfo.class, "saveName");

    public static final Property<Long> updTime = new Property<>(XDownloadInfo.class, "updTime");

    /**
     * Kept in the same order as the columns in getCreationQuery and the full insert statement.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, name, url, urlPath, altId, description, type, status, size, curSize, parentId, taskId, groupId, order, cover, saveName, updTime};

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Number getAutoIncrementingId(XDownloadInfo model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, XDownloadInfo model) {
        contentValues.put("`id`", model.getId());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, XDownloadInfo model) {
        contentValues.put("`name`", model.name);
        contentValues.put("`url`", model.url);
        contentValues.put("`urlPath`", model.urlPath);
        contentValues.put("`id1`", model.altId);
        contentValues.put("`des`", model.description);
        contentValues.put("`type`", model.type);
        contentValues.put("`status`", model.status);
        contentValues.put("`size`", model.size);
        contentValues.put("`curSize`", model.curSize);
        contentValues.put("`parentId`", model.parentId);
        contentValues.put("`taskId`", model.taskId);
        contentValues.put("`groupId`", model.groupId);
        contentValues.put("`order`", model.order);
        contentValues.put("`cover`", model.cover);
        contentValues.put("`saveName`", model.saveName);
        contentValues.put("`updTime`", model.updTime);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, XDownloadInfo model) {
        statement.bindLong(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, XDownloadInfo model, int start) {
        statement.bindStringOrNull(1 + start, model.name);
        statement.bindStringOrNull(2 + start, model.url);
        statement.bindStringOrNull(3 + start, model.urlPath);
        statement.bindLong(4 + start, model.altId);
        statement.bindStringOrNull(5 + start, model.description);
        statement.bindLong(6 + start, model.type);
        statement.bindLong(7 + start, model.status);
        statement.bindLong(8 + start, model.size);
        statement.bindLong(9 + start, model.curSize);
        statement.bindStringOrNull(10 + start, model.parentId);
        statement.bindStringOrNull(11 + start, model.taskId);
        statement.bindStringOrNull(12 + start, model.groupId);
        statement.bindLong(13 + start, model.order);
        statement.bindStringOrNull(14 + start, model.cover);
        statement.bindStringOrNull(15 + start, model.saveName);
        statement.bindLong(16 + start, model.updTime);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, XDownloadInfo model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, XDownloadInfo model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.name);
        statement.bindStringOrNull(3, model.url);
        statement.bindStringOrNull(4, model.urlPath);
        statement.bindLong(5, model.altId);
        statement.bindStringOrNull(6, model.description);
        statement.bindLong(7, model.type);
        statement.bindLong(8, model.status);
        statement.bindLong(9, model.size);
        statement.bindLong(10, model.curSize);
        statement.bindStringOrNull(11, model.parentId);
        statement.bindStringOrNull(12, model.taskId);
        statement.bindStringOrNull(13, model.groupId);
        statement.bindLong(14, model.order);
        statement.bindStringOrNull(15, model.cover);
        statement.bindStringOrNull(16, model.saveName);
        statement.bindLong(17, model.updTime);
        statement.bindLong(18, model.getId());
    }

    @Override
    public final void updateAutoIncrement(XDownloadInfo model, Number id) {
        model.setId(id.intValue());
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(XDownloadInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Wraps a bare name in backticks first, so both name and `name` reach the same case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`name`": {
                return name;
            }
            case "`url`": {
                return url;
            }
            case "`urlPath`": {
                return urlPath;
            }
            case "`id1`": {
                return altId;
            }
            case "`des`": {
                return description;
            }
            case "`type`": {
                return type;
            }
            case "`status`": {
                return status;
            }
            case "`size`": {
                return size;
            }
            case "`curSize`": {
                return curSize;
            }
            case "`parentId`": {
                return parentId;
            }
            case "`taskId`": {
                return taskId;
            }
            case "`groupId`": {
                return groupId;
            }
            case "`order`": {
                return order;
            }
            case "`cover`": {
                return cover;
            }
            case "`saveName`": {
                return saveName;
            }
            case "`updTime`": {
                return updTime;
            }
            // Any other name throws. Lookup goes by column name, not field name, so asking for
            // altId or description fails while id1 and des succeed.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, XDownloadInfo model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.name = cursor.getStringOrDefault("name");
        model.url = cursor.getStringOrDefault("url");
        model.urlPath = cursor.getStringOrDefault("urlPath");
        model.altId = cursor.getIntOrDefault("id1");
        model.description = cursor.getStringOrDefault("des");
        model.type = cursor.getIntOrDefault("type");
        model.status = cursor.getIntOrDefault("status");
        model.size = cursor.getLongOrDefault("size");
        model.curSize = cursor.getLongOrDefault("curSize");
        model.parentId = cursor.getStringOrDefault("parentId");
        model.taskId = cursor.getStringOrDefault("taskId");
        model.groupId = cursor.getStringOrDefault("groupId");
        model.order = cursor.getIntOrDefault("order");
        model.cover = cursor.getStringOrDefault("cover");
        model.saveName = cursor.getStringOrDefault("saveName");
        model.updTime = cursor.getLongOrDefault("updTime");
    }

    @Override
    public final boolean exists(XDownloadInfo model, DatabaseWrapper wrapper) {
        return model.getId() > 0 && SQLite.selectCountOf()
                .from(XDownloadInfo.class).where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final Class<XDownloadInfo> getModelClass() {
        return XDownloadInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`XDownloadInfo`";
    }

    @Override
    public final XDownloadInfo newInstance() {
        return new XDownloadInfo();
    }

    @Override
    public final ModelSaver<XDownloadInfo> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final String getCreationQuery() {
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses the id of a deleted row.
        // Every other column is nullable with no default.
        return "CREATE TABLE IF NOT EXISTS `XDownloadInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `url` TEXT, `urlPath` TEXT, `id1` INTEGER, `des` TEXT, `type` INTEGER, `status` INTEGER, `size` INTEGER, `curSize` INTEGER, `parentId` TEXT, `taskId` TEXT, `groupId` TEXT, `order` INTEGER, `cover` TEXT, `saveName` TEXT, `updTime` INTEGER)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Inserts with an explicit id, bound by bindToStatement.
        return "INSERT INTO `XDownloadInfo`(`id`,`name`,`url`,`urlPath`,`id1`,`des`,`type`,`status`,`size`,`curSize`,`parentId`,`taskId`,`groupId`,`order`,`cover`,`saveName`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Inserts without id so SQLite assigns the next one; bound by bindToInsertStatement with
        // start 0.
        return "INSERT INTO `XDownloadInfo`(`name`,`url`,`urlPath`,`id1`,`des`,`type`,`status`,`size`,`curSize`,`parentId`,`taskId`,`groupId`,`order`,`cover`,`saveName`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Also rewrites id itself, with the value bindToUpdateStatement puts at both index 1 and
        // 18.
        return "UPDATE `XDownloadInfo` SET `id`=?,`name`=?,`url`=?,`urlPath`=?,`id1`=?,`des`=?,`type`=?,`status`=?,`size`=?,`curSize`=?,`parentId`=?,`taskId`=?,`groupId`=?,`order`=?,`cover`=?,`saveName`=?,`updTime`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `XDownloadInfo` WHERE `id`=?";
    }

    public XDownloadInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
