package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One tab or function entry: its type, its tab id ("f" plus the index), the texts shown and the
 * parameters passed to its page.
 */
public class HomeTabs implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("tabId")
    private String tabId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("params")
    private HashMap<String, String> params;

    public int getType() {
        return type;
    }

    public String getTabId() {
        return tabId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
