/*
 * A single task entry; its fields are read from JSON and have no setters. When a key is missing,
 * the numbers stay at 0 and the strings stay at null. That means a task without "status" reads as
 * not done, and one without "type" falls into group 0.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A task of the task center. tkey names its executor, status 1 means done, type groups tasks
 * (0 daily).
 */
public class RespTask {
    @SerializedName("id")
    private int id;
    /**
     * This is a string key, so callers match it by text rather than by id.
     */
    @SerializedName("tkey")
    private String tkey;
    @SerializedName("name")
    private String name;
    @SerializedName("des")
    private String des;
    @SerializedName("icon")
    private String icon;
    /**
     * The reward is a whole number, so fractional rewards cannot be stored here.
     */
    @SerializedName("reward")
    private int reward;
    @SerializedName("status")
    private int status;
    @SerializedName("type")
    private int type;

    public int getId() {
        return id;
    }

    public String getTkey() {
        return tkey;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public int getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
