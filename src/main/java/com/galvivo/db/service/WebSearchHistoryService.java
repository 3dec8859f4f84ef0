/*
 * Saves and lists web search keywords in a local DBFlow table, with one row per keyword. Saving a
 * keyword that already exists refreshes its time and engine instead of adding a second row. The
 * recent list is sorted by that time, newest first.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.WebSearchHistory_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebSearchHistoryService {

    /**
     * Sorts by updateTime, newest first, and returns at most limit rows, so a keyword that is
     * searched again moves back to the top.
     */
    public static List<WebSearchHistory> getRecentHistory(int limit) {
        return SQLite.select().from(WebSearchHistory.class)
                .orderBy(OrderBy.fromNameAlias(WebSearchHistory_Table.updateTime.getNameAlias()).descending())
                .limit(limit)
                .queryList();

    }

    public static void saveHistory(String keyword,String engine){
        // A null or empty keyword is dropped without touching the table.
        if(TextUtils.isEmpty(keyword)){
            return;
        }
        WebSearchHistory webSearchHistory=SQLite.select().from(WebSearchHistory.class)
                .where(WebSearchHistory_Table.keyword.eq(keyword)).querySingle();
        if(webSearchHistory==null){
            webSearchHistory=new WebSearchHistory();
            webSearchHistory.setUpdateTime(new Date());
            webSearchHistory.setKeyword(keyword);
            webSearchHistory.setEngine(engine);
            webSearchHistory.save();
        }else {
            webSearchHistory.setUpdateTime(new Date());
            webSearchHistory.setKeyword(keyword);
            webSearchHistory.setEngine(engine);
            webSearchHistory.update();
        }
    }

}
