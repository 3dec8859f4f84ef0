package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.utils.GsonHelper;

/**
 * Payload of the JWT the server hands out. cookie holds a TokenCookieModel as JSON.
 */
public class TokenModel {
    @SerializedName("cookie")
    private String cookie;

    private static final String SP_KEY = "TokenModel";

    /**
     * Returns the payload saved last, or null when none was saved.
     */
    public static TokenModel load() {
        String json = DefaultSPTools.getInstance().getString(SP_KEY, null);
        return GsonHelper.getInstance().fromJson(json, TokenModel.class);
    }

    public String getCookie() {
        return cookie;
    }

    /**
     * Keeps this payload for load().
     */
    public void save() {
        DefaultSPTools.getInstance().putString(SP_KEY, GsonHelper.getInstance().toJson(this));
    }
}
