/*
 * Loads one string from config.index.searchrecommend, passing null as getConfig's third argument.
 * The list field is a plain String, not a parsed collection.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigIndexSearchRecommend {
    @SerializedName("list")
    private String list;

    public static ConfigIndexSearchRecommend load() {
        ConfigIndexSearchRecommend httpModel =
                GlobalConfig.getInstance().getConfig("config.index.searchrecommend", ConfigIndexSearchRecommend.class, null);
        return httpModel;
    }

    public String getList() {
        return list;
    }
}
