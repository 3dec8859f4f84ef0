/*
 * Id and name of a category, filled only by Gson.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A live room category.
 */
public class RespRoomCategory {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
