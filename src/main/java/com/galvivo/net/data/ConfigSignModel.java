/*
 * Holds the sign-in settings from config.main.sign: an image URL and a list of entries, each with
 * a URL, a title, a description, a button URL and button text. null is passed as getConfig's third
 * argument, and the result is returned without a null check.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigSignModel {
    @SerializedName("cldList")
    private List<CldListBean> cldList;
    @SerializedName("imgUrl")
    private String imgUrl;

    public static ConfigSignModel load() {
        ConfigSignModel httpModel
                = GlobalConfig.getInstance().getConfig("config.main.sign", ConfigSignModel.class, null);
        return httpModel;
    }

    public List<CldListBean> getCldList() {
        return cldList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public static class CldListBean {
        @SerializedName("cldUrl")
        private String cldUrl;
        @SerializedName("cldTitle")
        private String cldTitle;
        @SerializedName("cldDes")
        private String cldDes;
        @SerializedName("cldBtnUrl")
        private String cldBtnUrl;
        @SerializedName("cldBtnText")
        private String cldBtnText;

        /**
         * The getters drop the cld prefix used in the field and JSON names, so getBtnText reads
         * cldBtnText.
         */
        public String getBtnText() {
            return cldBtnText;
        }

        public String getBtnUrl() {
            return cldBtnUrl;
        }

        public String getDes() {
            return cldDes;
        }

        public String getTitle() {
            return cldTitle;
        }

        public String getUrl() {
            return cldUrl;
        }

    }
}
