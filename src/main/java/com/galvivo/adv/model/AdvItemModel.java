package com.galvivo.adv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One ad of an ad position: its own picture and link, or (adSource above 0) a third-party ad that
 * ThirdAdvAdapter shows.
 */
public class AdvItemModel implements Serializable {

    /**
     * Serializable so an item can travel in an Intent or Bundle extra.
     */
    @SerializedName("id")
    private int id;
    /**
     * 0: the app's own ad; above 0: a third-party ad source.
     */
    @SerializedName("adSource")
    private int adSource;
    /**
     * 0: a link opened on click; 1: an app to download from adUrl.
     */
    @SerializedName("adType")
    private int adType;
    /**
     * Notifications: 1 shows the picture in the expanded view, 0 text only.
     */
    @SerializedName("adStyle")
    private int adStyle;
    @SerializedName("adPic")
    private String adPic;
    @SerializedName("adTitle")
    private String adTitle;
    @SerializedName("adContent")
    private String adContent;
    /**
     * The link opened on click for adType 0, or the download for adType 1.
     */
    @SerializedName("adUrl")
    private String adUrl;

    public int getId() {
        return id;
    }

    /**
     * Gson leaves the field 0 when it is absent, so an item without adSource counts as the app's
     * own ad.
     */
    public int getAdSource() {
        return adSource;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdContent() {
        return adContent;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
