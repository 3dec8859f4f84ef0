/*
 * Reads the registration reward amount from config.points.reward, passing a new instance, whose
 * registerReward is 0, as getConfig's third argument.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigPointsReward {
    @SerializedName("registerReward")
    private int registerReward;

    public static ConfigPointsReward load() {
        ConfigPointsReward apiModel = GlobalConfig.getInstance().getConfig("config.points.reward", ConfigPointsReward.class, new ConfigPointsReward());
        return apiModel;
    }

    public int getRegisterReward() {
        return registerReward;
    }
}
