/*
 * Reads common system switches from config.system.common, passing a new instance as getConfig's
 * third argument. The switches are a free watch block, a pad compatibility flag, a search flag and
 * a download play type.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigSystemCommon {
    /**
     * A new instance, such as the one passed to getConfig, has this field null, so getFreeWatch
     * can return null.
     */
    @SerializedName("freeWatch")
    private FreeWatchBean freeWatch;
    @SerializedName("isCompatPad")
    private boolean isCompatPad = true;
    @SerializedName("searchEnable")
    private boolean searchEnable = true;

    /**
     * This field has no getter in this class.
     */
    @SerializedName("downloadPlayType")
    private int downloadPlayType = 0;


    public static ConfigSystemCommon load() {
        ConfigSystemCommon apiModel = GlobalConfig.getInstance().getConfig("config.system.common", ConfigSystemCommon.class, new ConfigSystemCommon());
        return apiModel;
    }

    public FreeWatchBean getFreeWatch() {
        return freeWatch;
    }

    public boolean isCompatPad() {
        return isCompatPad;
    }

    public boolean isSearchEnable() {
        return searchEnable;
    }

    public static class FreeWatchBean {
        @SerializedName("freeClose")
        private int freeClose;

        public int getFreeClose() {
            return freeClose;
        }

        /** 1 while free watching (share to go on watching) is offered. */
        @SerializedName("status")
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
