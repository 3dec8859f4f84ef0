/*
 * Keeps a search history in which each distinct query has one row, holding how many times it was
 * searched and when it was last searched.
 */
package com.galvivo.db.service;

import com.galvivo.db.SearchRecord;
import com.galvivo.db.SearchRecord_Table;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class SearchRecordService {

    /**
     * 清空所有的记录
     */
    public static void clearAll() {
        Delete.table(SearchRecord.class);
    }

    /**
     * Ordered by updateTime, which is the time of each query's latest addRecord.
     */
    public static List<SearchRecord> getAllRecords() {
        return SQLite.select().from(SearchRecord.class)
                .orderBy(OrderBy.fromNameAlias(SearchRecord_Table.updateTimeProperty.getNameAlias()))
                .queryList();
    }

    /**
     * 添加一条记录
     */
    public static void addRecord(String content) {
        // The old row is replaced rather than updated: a query searched 3 times before gets a new
        // row with count 4 and the current time.
        int times = 0;
        SearchRecord oldRecord = SQLite.select().from(SearchRecord.class)
                .where(SearchRecord_Table.keyProperty.eq(content))
                .querySingle();
        if (oldRecord != null) {
            times += oldRecord.getCount();
            oldRecord.delete();
        }
        times += 1;
        SearchRecord insertRecord = new SearchRecord();
        insertRecord.setCount(times);
        insertRecord.setUpdateTime(new Date());
        insertRecord.setKey(content);
        insertRecord.save();
    }

}
