/*
 * Loads one string from config.index.hotrecommend, passing null as getConfig's third argument. The
 * list field is a plain String, not a parsed collection.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigIndexHotRecommend {
    @SerializedName("list")
    private String list;

    public static ConfigIndexHotRecommend load() {
        ConfigIndexHotRecommend httpModel =
                GlobalConfig.getInstance().getConfig("config.index.hotrecommend", ConfigIndexHotRecommend.class, null);
        return httpModel;
    }

    public String getList() {
        return list;
    }
}
