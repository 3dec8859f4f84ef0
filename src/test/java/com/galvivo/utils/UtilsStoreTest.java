/*
 * Checks the key-value stores the app keeps settings and caches in, under UtilsTestApp so
 * GlobalApp is set up first. DefaultSPTools must keep value types and return defaults for absent
 * keys, PreferencesUtils must fall back to the default when a key is missing or its stored value
 * has the wrong type, and PageCacheManager.clearAll must remove page caches from MMKV without
 * touching other MMKV entries.
 */
package com.galvivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galvivo.utils.global.MMKVTools;
import com.galvivo.utils.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The stores the app keeps its settings and caches in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UtilsTestApp.class)
public class UtilsStoreTest {

    @Test
    public void defaultStoreReadsDefaultsAndKeepsValueTypes() {
        DefaultSPTools sp = DefaultSPTools.getInstance();
        // A fresh store returns the default passed in for keys never written.
        assertEquals(0, sp.getInt("feedback_count", 0));
        assertNull(sp.getString(SPConst.CATEGORY_LIST, null));
        // put() keeps an int an int, so the count reads back with getInt (FragmentFeedbackHost
        // writes it, the personal page reads it).
        sp.put("user_local_message_count", 7);
        assertEquals(7, sp.getInt("user_local_message_count", 0));
        sp.put(SPConst.KEY_USER_ID, 42L);
        // A long written with put is read back by getLong with the same value.
        assertEquals(42L, sp.getLong(SPConst.KEY_USER_ID, 0L));
        sp.putString(SPConst.INVITE_CODE, "ABC");
        assertEquals("ABC", sp.getString(SPConst.INVITE_CODE, ""));
    }

    @Test
    public void storedObjectsFallBackToDefaultWhenMissingOrUnreadable() {
        Context context = RuntimeEnvironment.getApplication();
        // The default comes back while nothing is stored under the key.
        assertEquals("none", PreferencesUtils.getObject(context, "user_token", String.class, "none"));
        PreferencesUtils.putObject(context, "user_token", "t-1", null);
        assertEquals("t-1", PreferencesUtils.getObject(context, "user_token", String.class, "none"));
        // A list stored under task_x cannot be read as a String, so the default "none" is
        // returned.
        PreferencesUtils.putObject(context, "task_x", Collections.singletonList(1), null);
        assertEquals("none", PreferencesUtils.getObject(context, "task_x", String.class, "none"));
        PreferencesUtils.remove(context, "user_token");
        // After remove the key reads as missing again.
        assertEquals("none", PreferencesUtils.getObject(context, "user_token", String.class, "none"));
    }

    @Test
    public void clearingPageCachesKeepsOtherEntries() {
        MMKVTools mmkv = MMKVTools.getInstance();
        // An unrelated MMKV entry, written directly, shows whether clearAll reaches beyond the
        // page caches.
        mmkv.putString("clear_cache_version", "3");
        PageCacheManager.INSTANCE.saveCache(5, "{\"page\":1}");
        PageCacheManager.INSTANCE.saveFilterMenu(5, "{\"menu\":1}");
        // saveCache writes under getCacheKey(5), so reading that key straight from MMKV returns
        // the saved JSON.
        assertEquals("{\"page\":1}", mmkv.getString(PageCacheManager.INSTANCE.getCacheKey(5), ""));

        // Clears both the page cache and the filter menu saved for page 5.
        PageCacheManager.INSTANCE.clearAll();

        assertEquals("", mmkv.getString(PageCacheManager.INSTANCE.getCacheKey(5), ""));
        assertEquals("", PageCacheManager.INSTANCE.getFilterMenu(5));
        assertEquals("3", mmkv.getString("clear_cache_version", ""));
    }
}
