/*
 * Stores string values by key in one database table, with an optional extra string and the time of
 * the last write on each row. Writes look up the existing row first, so a key is updated in place
 * and never duplicated by these methods.
 */
package com.galvivo.db.service;

import android.text.TextUtils;

import com.galvivo.db.KeyValueCache;
import com.galvivo.db.KeyValueCache_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Date;

public class KeyValueCacheService {

    public static String getValue(String key) {
        KeyValueCache cache = SQLite.select().from(KeyValueCache.class)
                .where(KeyValueCache_Table.key.eq(key)).querySingle();
        // A key with no row gives null.
        if (cache == null) return null;
        return cache.getValue();
    }

    public static void putValue(String key, String value) {
        putValueWithExtra(key, value, null);
    }

    public static void putValueWithExtra(String key, String value, String extra) {
        KeyValueCache cache = SQLite.select().from(KeyValueCache.class)
                .where(KeyValueCache_Table.key.eq(key)).querySingle();
        if (cache == null) {
            cache = new KeyValueCache();
        }
        cache.setKey(key);
        // A null or empty value or extra leaves the stored one unchanged, so putValue, which
        // passes a null extra, keeps any extra already saved for the key.
        if (!TextUtils.isEmpty(value)) {
            cache.setValue(value);
        }
        if (!TextUtils.isEmpty(extra)) {
            cache.setExtra(extra);
        }
        cache.setUpdateTime(new Date());
        cache.save();
    }

}
