/*
 * Maps XDownloadGroupInfo rows for DBFlow in the same shape as VideoRecord_Table: Property
 * constants for building queries, bind methods that copy getters into placeholders or
 * ContentValues, and loadFromCursor that copies a row back through the setters. Inserts leave id
 * to AUTOINCREMENT and write the generated key back through updateAutoIncrement, while updates,
 * deletes and exists all match on id. Every column is a plain int or string, so no type converter
 * is involved.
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

/**
 * Adapter that maps XDownloadGroupInfo objects to the `XDownloadGroupInfo` table, columns in the
 * order id, groupId, status, totalCount, finishedCount everywhere.
 */
public final class XDownloadGroupInfo_Table extends ModelAdapter<XDownloadGroupInfo> {
    /**
     * AUTOINCREMENT keys start at 1, so a new model's default 0 never names a row.
     */
    public static final Property<Integer> id = new Property<Integer>(XDownloadGroupInfo.class, "id");

    /**
     * Nothing in the schema makes groupId unique, so two rows may carry the same group.
     */
    public static final Property<String> groupId = new Property<String>(XDownloadGroupInfo.class, "groupId");

    /**
     * Holds an XDownloadStatus constant as a plain INTEGER; the column itself accepts any int.
     */
    public static final Property<Integer> status = new Property<Integer>(XDownloadGroupInfo.class, "status");

    public static final Property<Integer> totalCount = new Property<Integer>(XDownloadGroupInfo.class, "totalCount");

    public static final Property<Integer> finishedCount = new Property<Integer>(XDownloadGroupInfo.class, "finishedCount");

    /**
     * The order matches getCompiledStatementQuery and getCreationQuery, with id first.
     */
    public static final IProperty[] allColumnProperties = new IProperty[]{id,groupId,status,totalCount,finishedCount};

    public XDownloadGroupInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<XDownloadGroupInfo> getModelClass() {
        return XDownloadGroupInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`XDownloadGroupInfo`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumnProperties;
    }

    /**
     * Binds the 4 non-id columns at start+1 to start+4.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, XDownloadGroupInfo model,
            int start) {
        // With start 0, groupId goes to placeholder 1 and finishedCount to 4; bindToStatement
        // passes start 1 to shift them to 2 to 5 behind id.
        databaseStatement.bindStringOrNull(1 + start, model.getGroupId());
        databaseStatement.bindLong(2 + start, model.getStatus());
        databaseStatement.bindLong(3 + start, model.getTotalCount());
        databaseStatement.bindLong(4 + start, model.getFinishedCount());
    }

    @Override
    public final void bindToInsertValues(ContentValues values, XDownloadGroupInfo model) {
        // id is left out so an insert through these values lets AUTOINCREMENT choose it.
        values.put("`groupId`", model.getGroupId());
        values.put("`status`", model.getStatus());
        values.put("`totalCount`", model.getTotalCount());
        values.put("`finishedCount`", model.getFinishedCount());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, XDownloadGroupInfo model) {
        contentValues.put("`id`", model.getId());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, XDownloadGroupInfo model) {
        databaseStatement.bindLong(1, model.getId());
        // Fills the five placeholders of getCompiledStatementQuery, id first, so the row is
        // written with an explicit key.
        bindToInsertStatement(databaseStatement, model, 1);
    }

    /**
     * 5 placeholders in SET, then the WHERE id at 6.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, XDownloadGroupInfo model) {
        // SET rewrites id with its own value; the WHERE key at 6 picks the row, so in effect only
        // the other four columns change.
        databaseStatement.bindLong(1, model.getId());
        databaseStatement.bindStringOrNull(2, model.getGroupId());
        databaseStatement.bindLong(3, model.getStatus());
        databaseStatement.bindLong(4, model.getTotalCount());
        databaseStatement.bindLong(5, model.getFinishedCount());
        databaseStatement.bindLong(6, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, XDownloadGroupInfo model) {
        databaseStatement.bindLong(1, model.getId());
    }

    @Override
    public final boolean exists(XDownloadGroupInfo model, DatabaseWrapper wrapper) {
        // Skips the query for id 0 or below; otherwise it counts rows with this id, so a row
        // deleted since loading gives false.
        return model.getId() > 0 && SQLite.selectCountOf()
        .from(XDownloadGroupInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final Number getAutoIncrementingId(XDownloadGroupInfo model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final ModelSaver<XDownloadGroupInfo> createSingleModelSaver() {
        // This saver inserts through getInsertStatementQuery when exists is false, then passes the
        // new row key to updateAutoIncrement.
        return new AutoIncrementModelSaver<XDownloadGroupInfo>();
    }

    @Override
    public final void updateAutoIncrement(XDownloadGroupInfo model, Number id) {
        // intValue keeps the low 32 bits of the row key to fit the int field.
        model.setId(id.intValue());
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(XDownloadGroupInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Four columns without id, ordered as in bindToInsertStatement and bindToInsertValues.
        return "INSERT INTO `XDownloadGroupInfo`(`groupId`,`status`,`totalCount`,`finishedCount`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `XDownloadGroupInfo`(`id`,`groupId`,`status`,`totalCount`,`finishedCount`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Six placeholders: five in SET in allColumnProperties order, then the WHERE id.
        return "UPDATE `XDownloadGroupInfo` SET `id`=?,`groupId`=?,`status`=?,`totalCount`=?,`finishedCount`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `XDownloadGroupInfo` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Beyond the key there is no constraint, so the table accepts a finishedCount above
        // totalCount or a negative count.
        return "CREATE TABLE IF NOT EXISTS `XDownloadGroupInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `groupId` TEXT, `status` INTEGER, `totalCount` INTEGER, `finishedCount` INTEGER)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, XDownloadGroupInfo model) {
        // getIntOrDefault gives 0 and getStringOrDefault null for an absent or NULL column, so a
        // NULL status loads as 0, which is none of the XDownloadStatus values.
        model.setId(cursor.getIntOrDefault("id"));
        model.setGroupId(cursor.getStringOrDefault("groupId"));
        model.setStatus(cursor.getIntOrDefault("status"));
        model.setTotalCount(cursor.getIntOrDefault("totalCount"));
        model.setFinishedCount(cursor.getIntOrDefault("finishedCount"));
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks to a bare name, so "status" and "`status`" reach the same
        // case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`id`": {
                return id;
            }
            case "`groupId`": {
                return groupId;
            }
            case "`status`": {
                return status;
            }
            case "`totalCount`": {
                return totalCount;
            }
            case "`finishedCount`": {
                return finishedCount;
            }
            default: {
                // Names outside the five columns fail here instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final XDownloadGroupInfo newInstance() {
        // A blank model for loadFromCursor; until filled its id, counts and status are 0 and
        // groupId is null.
        return new XDownloadGroupInfo();
    }
}
