/*
 * Gson model of the home page carousel, loaded from the global config by its key; each entry holds
 * a cover, link, title and des string.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

/**
 * Holds the carousel list under "config.index.carousel".
 */
public class ConfigIndexCarousel {
    @SerializedName("list")
    private List<ListBean> list;

    /**
     * There is no fallback, so the result may be null.
     */
    public static ConfigIndexCarousel load() {
        return GlobalConfig.getInstance().getConfig("config.index.carousel",
                ConfigIndexCarousel.class, null);
    }

    /**
     * Null when the config had no list key; otherwise the bean's own list, not a copy.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Entries are also reused as category banners, and every field is null when its key is absent.
     */
    public static class ListBean {
        @SerializedName("cover")
        private String cover;
        @SerializedName("link")
        private String link;
        @SerializedName("title")
        private String title;
        @SerializedName("des")
        private String des;

        public String getCover() {
            return cover;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }
    }
}
