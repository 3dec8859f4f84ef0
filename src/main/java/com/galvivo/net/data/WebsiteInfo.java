/*
 * One website entry, read from config by Gson or built through its setters. A missing "type" key
 * gives 0, and missing text fields stay null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A website entry of "config.web.home".
 */
public class WebsiteInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("icon")
    private String icon;
    /**
     * The type is copied as an int; this class gives it no meaning.
     */
    @SerializedName("type")
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
