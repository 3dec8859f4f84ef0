package com.galvivo.utils;

import com.galvivo.net.data.DramaBean;

/**
 * Remembers the dramas the user has shared: sharing one lifts its free-time pause in the player
 * and unlocks casting it. Kept in the default preferences, one key per drama id.
 */
public class ShareHelper {

    static final String KEY_PREFIX = "shared_drama_";

    public static boolean isShared(DramaBean drama) {
        return drama != null && DefaultSPTools.getInstance().getInt(KEY_PREFIX + drama.getId(), 0) == 1;
    }

    public static void saveShared(DramaBean drama) {
        if (drama != null) {
            DefaultSPTools.getInstance().putInt(KEY_PREFIX + drama.getId(), 1);
        }
    }

    /** The same as saveShared, under the name the cast tips dialog calls. */
    public static void markShared(DramaBean drama) {
        saveShared(drama);
    }
}
