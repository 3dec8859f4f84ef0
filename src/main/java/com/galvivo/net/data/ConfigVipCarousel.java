/*
 * Gson model of the VIP page carousel, read from the global config by key; each entry has an image
 * URL, a name, a description and its vodIds text.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

/**
 * Holds the carousel list under "config.vip.carousel".
 */
public class ConfigVipCarousel {
    @SerializedName("list")
    private List<ListBean> list;

    /**
     * There is no fallback, so the result may be null.
     */
    public static ConfigVipCarousel getConfig() {
        return GlobalConfig.getInstance().getConfig("config.vip.carousel",
                ConfigVipCarousel.class, null);
    }

    /**
     * Null when the config had no list key; the returned list is the bean's own.
     */
    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        @SerializedName("imageUrl")
        private String imageUrl;
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        /**
         * Kept as raw text exactly as the JSON holds it; no parsing happens here.
         */
        @SerializedName("vodIds")
        private String vodIds;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getVodIds() {
            return vodIds;
        }
    }
}
