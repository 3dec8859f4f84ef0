package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Share url handed out for a long url.
 */
public class RespShareUrl {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
