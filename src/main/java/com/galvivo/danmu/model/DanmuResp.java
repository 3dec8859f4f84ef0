package com.galvivo.danmu.model;

import com.google.gson.annotations.SerializedName;

/**
 * One danmu as the server lists it: its id, the second of the video it belongs to, its text and
 * its attributes (see {@link DanmuExtInfo}).
 */
public class DanmuResp {
    @SerializedName("id")
    private int id;
    @SerializedName("time")
    private long time;
    @SerializedName("content")
    private String content;
    @SerializedName("attrs")
    private String attrs;

    /**
     * Used when Gson reads the server's list. Fields the JSON lacks stay 0 or null.
     */
    public DanmuResp() {
    }

    /**
     * Used for third-party items, whose ids are negative.
     */
    public DanmuResp(int id, long time, String content, String attrs) {
        this.id = id;
        this.time = time;
        this.content = content;
        this.attrs = attrs;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getAttrs() {
        return attrs;
    }
}
