package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Share settings, read by name ("config.share.setting.me", "config.share.setting.detail").
 * shareMode 0 shares the url directly, any other value through the QR code dialog.
 */
public class ConfigShareSetting {
    /**
     * Reads 0 when absent, which means a direct share.
     */
    @SerializedName("shareMode")
    private int shareMode;
    @SerializedName("shareUrl")
    private String shareUrl;
    @SerializedName("introduce")
    private String introduce;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("qrUrl")
    private String qrUrl;

    public int getShareMode() {
        return shareMode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQrUrl() {
        return qrUrl;
    }
}
