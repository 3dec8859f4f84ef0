/*
 * Reads the detail page top text settings from config.detail.top.text: a switch, an interval and a
 * list of entries, each holding a txt and a click string. null goes to getConfig as its third
 * argument.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigDetailTopTextModel {
    /**
     * The boxed types stay null when unset, so unboxing getSwitchOn or getInterval directly throws
     * a NullPointerException.
     */
    @SerializedName("switchOn")
    private Boolean switchOn;
    @SerializedName("interval")
    private Integer interval;
    @SerializedName("txts")
    private List<TxtsBean> txts;

    public static ConfigDetailTopTextModel load() {
        return GlobalConfig.getInstance().getConfig("config.detail.top.text", ConfigDetailTopTextModel.class, null);
    }

    public Integer getInterval() {
        return interval;
    }

    public Boolean getSwitchOn() {
        return switchOn;
    }

    public List<TxtsBean> getTxts() {
        return txts;
    }

    public static class TxtsBean {
        @SerializedName("txt")
        private String txt;
        @SerializedName("click")
        private String click;

        public String getClick() {
            return click;
        }

        public String getTxt() {
            return txt;
        }
    }
}
