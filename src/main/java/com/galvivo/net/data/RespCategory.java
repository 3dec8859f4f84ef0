package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A drama category, as the category call and CategoryHelper's default list give it. typePid is the
 * parent id (0 for a root), typeMid 2 marks entries the app drops.
 */
public class RespCategory {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("typeMid")
    private Short typeMid;
    @SerializedName("typePid")
    private int typePid;
    @SerializedName("typeSort")
    private int sort;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Short getTypeMid() {
        return typeMid;
    }

    public int getTypePid() {
        return typePid;
    }

    public int getSort() {
        return sort;
    }
}
