/*
 * Stores bookmarked web pages keyed by site url, each with an optional name and icon and the time
 * it was last added or updated. addFavorite inserts or refreshes a row, while the update methods
 * change only rows that already exist and refresh addTime as well.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.WebFavorite;
import com.galvivo.db.WebFavorite_Table;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;
import java.util.List;

public class WebFavoriteService {

    public static List<WebFavorite> getFavorites(int limit) {
        // The limit is applied after ordering by addTime, with no explicit direction.
        return SQLite.select().from(WebFavorite.class)
                .orderBy(OrderBy.fromNameAlias(WebFavorite_Table.addTime.getNameAlias()))
                .limit(limit)
                .queryList();
    }

    /**
     * A url with no favorite gives null.
     */
    public static WebFavorite getFavorite(String siteUrl) {
        return SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
    }

    /**
     * Deletes every row with this url; an unknown url changes nothing.
     */
    public static void removeFavorite(String siteUrl) {
        SQLite.delete().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .execute();
    }

    /**
     * Empty urls are ignored. An existing favorite only has its addTime refreshed, so adding it
     * again moves it within the addTime order.
     */
    public static void addFavorite(String siteUrl){
        if (TextUtils.isEmpty(siteUrl)){
            return;
        }
        WebFavorite webHistory = SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
        if (webHistory == null) {
            webHistory = new WebFavorite();
        }
        webHistory.setAddTime(new Date());
        webHistory.setSiteUrl(siteUrl);
        webHistory.save();
    }

    public static void updateFavoriteIcon(String siteUrl, String siteIcon){
        // Here the icon, not the url, is checked: an empty icon leaves the favorite untouched.
        if (TextUtils.isEmpty(siteIcon)){
            return;
        }
        WebFavorite webFavorite = SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
        // Only existing favorites are updated; addTime is refreshed too, so the entry moves within
        // the getFavorites order.
        if (webFavorite == null) return;
        webFavorite.setAddTime(new Date());
        webFavorite.setSiteUrl(siteUrl);
        webFavorite.setSiteIcon(siteIcon);
        webFavorite.save();
    }

    public static void updateFavoriteName(String siteUrl, String siteName){
        if (TextUtils.isEmpty(siteUrl)){
            return;
        }
        WebFavorite webFavorite = SQLite.select().from(WebFavorite.class)
                .where(WebFavorite_Table.siteUrl.eq(siteUrl))
                .querySingle();
        // The name is written as given, even when null or empty, and addTime is refreshed as well.
        if (webFavorite == null) return;
        webFavorite.setAddTime(new Date());
        webFavorite.setSiteUrl(siteUrl);
        webFavorite.setSiteName(siteName);
        webFavorite.save();
    }

}
