/*
 * Reads an enable switch and an API URL from config.bbs.setting. null is passed as getConfig's
 * third argument, and the result reaches callers without a null check.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigBbsSetting {
    @SerializedName("enable")
    private Boolean enable = false;
    @SerializedName("apiUrl")
    private String apiUrl;

    public static ConfigBbsSetting load() {
        ConfigBbsSetting httpModel = GlobalConfig.getInstance().getConfig("config.bbs.setting", ConfigBbsSetting.class, null);
        return httpModel;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public Boolean getEnable() {
        return enable;
    }
}
