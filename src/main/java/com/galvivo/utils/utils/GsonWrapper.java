package com.galvivo.utils.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson instance.
 */
public class GsonWrapper {

    /**
     * One Gson for the whole app; Gson instances may be used from several threads.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
