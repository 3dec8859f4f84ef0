/*
 * Reads a list of web search sites and a list of regex strings from config.btweb.setting.v2. null
 * is passed as getConfig's third argument, and the result is returned without a null check. Each
 * BtSearchBean describes one site: its title, its URL, an enable flag and a keyEncode flag.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigBtwebSetting {
    @SerializedName("btSearch")
    private List<BtSearchBean> btSearch;
    @SerializedName("superRegex")
    private List<String> superRegex;

    public static ConfigBtwebSetting load() {
        ConfigBtwebSetting httpModel = GlobalConfig.getInstance().getConfig("config.btweb.setting.v2", ConfigBtwebSetting.class, null);
        return httpModel;
    }

    public List<BtSearchBean> getBtSearch() {
        return btSearch;
    }

    public List<String> getSuperRegex() { return superRegex;}

    public static class BtSearchBean {
        /**
         * Like enable, this is a primitive boolean with no initializer, so it is false unless the
         * data sets it.
         */
        @SerializedName("keyEncode")
        private boolean keyEncode;
        @SerializedName("webTitle")
        private String webTitle;
        @SerializedName("webUrl")
        private String webUrl;
        @SerializedName("enable")
        private boolean enable;

        public String getWebTitle() {
            return webTitle;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public boolean isEnable() {
            return enable;
        }

        public boolean isKeyEncode() {
            return keyEncode;
        }
    }
}
