/*
 * Reads the single rate value under config.account.setting, passing a new instance, whose rate is
 * 0, as the third argument to getConfig.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigAccountSetting {
    @SerializedName("rate")
    private float rate;

    public static ConfigAccountSetting load() {
        ConfigAccountSetting httpModel = GlobalConfig.getInstance().getConfig("config.account.setting", ConfigAccountSetting.class, new ConfigAccountSetting());
        return httpModel;
    }


    public float getRate() {
        return rate;
    }
}
