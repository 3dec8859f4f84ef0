/*
 * Reads carousel entries from config.room.carousel, each holding an id and a cover string. null is
 * passed as getConfig's third argument, and the result is returned without a null check.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigRoomCarousel {
    @SerializedName("list")
    private List<ListBean> list;

    public static ConfigRoomCarousel load() {
        ConfigRoomCarousel httpModel = GlobalConfig.getInstance().getConfig("config.room.carousel", ConfigRoomCarousel.class, null);
        return httpModel;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * The id is kept as a String, not a number.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("cover")
        private String cover;

        public String getCover() {
            return cover;
        }

        public String getId() {
            return id;
        }
    }
}
