/*
 * Records visited web pages, one row per site url, each with an optional name and icon and the
 * time of the latest visit or update. addHistory inserts or refreshes a row, the update methods
 * change only existing rows, and getHistory reads them newest first.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebHistory;
import com.galvivo.db.WebHistory_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebHistoryService {

    /**
     * Deletes every history row.
     */
    public static void clearHistory() {
        SQLite.delete(WebHistory.class).execute();
    }

    /**
     * Deletes every row with this url; an unknown url changes nothing.
     */
    public static void removeHistory(final String siteUrl) {
        SQLite.delete().
                from(WebHistory.class).
                where(WebHistory_Table.siteUrl.eq(siteUrl))
                .execute();
    }

    /**
     * Newest addTime first, capped at limit, so limit 20 returns the 20 most recent entries.
     */
    public static List<WebHistory> getHistory(int limit) {
        return SQLite.select().from(WebHistory.class)
                .orderBy(OrderBy.fromNameAlias(WebHistory_Table.addTime.getNameAlias()).descending())
                .limit(limit)
                .queryList();
    }

    public static void addHistory(String siteUrl){
        if (TextUtils.isEmpty(siteUrl)){
            return;
        }
        // Visiting a url again updates its existing row instead of adding a duplicate, so only
        // addTime changes.
        WebHistory webHistory = SQLite.select().from(WebHistory.class)
                .where(WebHistory_Table.siteUrl.eq(siteUrl))
                .querySingle();
        if (webHistory == null) {
            webHistory = new WebHistory();
        }
        webHistory.setAddTime(new Date());
        webHistory.setSiteUrl(siteUrl);
        webHistory.save();
    }

    public static void updateHistoryIcon(String siteUrl, String siteIcon){
        // The url must be non-empty, but the icon may be empty, and it replaces any stored icon.
        if (TextUtils.isEmpty(siteUrl)){
            return;
        }
        WebHistory webHistory = SQLite.select().from(WebHistory.class)
                .where(WebHistory_Table.siteUrl.eq(siteUrl))
                .querySingle();
        // Unknown urls are ignored rather than inserted; addTime is refreshed, so an icon update
        // brings the page to the top of getHistory.
        if (webHistory == null) return;
        webHistory.setAddTime(new Date());
        webHistory.setSiteIcon(siteIcon);
        webHistory.save();
    }

    public static void updateHistoryName(String siteUrl, String siteName){
        if (TextUtils.isEmpty(siteUrl)){
            return;
        }
        WebHistory webHistory = SQLite.select().from(WebHistory.class)
                .where(WebHistory_Table.siteUrl.eq(siteUrl))
                .querySingle();
        // Updating the name also refreshes addTime, which moves the entry within the addTime
        // order.
        if (webHistory == null) return;
        webHistory.setAddTime(new Date());
        webHistory.setSiteName(siteName);
        webHistory.setSiteUrl(siteUrl);
        webHistory.save();
    }

}
