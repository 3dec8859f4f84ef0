/*
 * A list of live rooms taken from the "data" array. Both getters return the same list reference,
 * and that list is null when the key is absent. Only DataBean is Serializable, so a single room
 * can go into an Intent extra, but the wrapper cannot.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Live rooms: {"code":200,"msg":"","data":[room, ...]}. DataBean is one room; it is passed in an
 * Intent.
 */
public class RespRoomWrapper {
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The rooms, as the list pages read them; the same list as getData().
     */
    public List<DataBean> getList() {
        return data;
    }

    public static class DataBean implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("imgCover")
        private String imgCover;
        @SerializedName("imgBg")
        private String imgBg;
        @SerializedName("name")
        private String name;
        @SerializedName("des")
        private String des;
        /**
         * This is stored under the server's key "uicon" with no changes; the class does not
         * interpret it.
         */
        @SerializedName("uicon")
        private String uicon;
        @SerializedName("url1")
        private String url1;
        /**
         * The status is an int copied as sent; this class gives its values no meaning.
         */
        @SerializedName("status")
        private int status;

        public int getId() {
            return id;
        }

        public String getImgCover() {
            return imgCover;
        }

        public String getImgBg() {
            return imgBg;
        }

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getUicon() {
            return uicon;
        }

        public String getUrl1() {
            return url1;
        }

        public int getStatus() {
            return status;
        }
    }
}
