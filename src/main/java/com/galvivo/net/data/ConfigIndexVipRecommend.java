/*
 * Loads one string from config.index.viprecommend, passing null as getConfig's third argument. The
 * list field is a plain String, not a parsed collection.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigIndexVipRecommend {
    @SerializedName("list")
    private String list;

    public static ConfigIndexVipRecommend load() {
        ConfigIndexVipRecommend httpModel
                = GlobalConfig.getInstance().getConfig("config.index.viprecommend", ConfigIndexVipRecommend.class, null);
        return httpModel;
    }

    public String getList() {
        return list;
    }
}
