/*
 * Holds the playback settings read from one JSON object: URL, direct flag, timeout, fit and mirror
 * modes, play core and optional request headers. fromJson always returns a bean. A missing or
 * mistyped key stops parsing at that field and keeps every value read before it. getPlayCoreType
 * clamps the core to a known range, and hasHttpUrl and isDirect reduce raw fields to flags.
 */
package com.galvivo.module.player.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvivo.net.data.DramaVideosBean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseVideoBean {

    /**
     * fromJson does not set this; it stays null unless assigned from outside.
     */
    public DramaVideosBean dramaVideos;

    /**
     * 解析地址
     */
    @SerializedName("playUrl")
    private String playUrl;

    @SerializedName("direct")
    private int direct;

    @SerializedName("headers")
    public HashMap<String, String> headers;

    @SerializedName("timeout")
    private int timeout;

    @SerializedName("androidPlayCore")
    private String androidPlayCore;

    @SerializedName("fitMode")
    private int fitMode;

    @SerializedName("mirrorMode")
    private int mirrorMode;

    public static ParseVideoBean fromJson(JSONObject json) {
        ParseVideoBean bean = new ParseVideoBean();
        try {
            // Each getString and getInt throws if its key is missing or has the wrong type, and
            // the outer catch swallows it. For example, a missing "fitMode" leaves fitMode,
            // mirrorMode and androidPlayCore at their defaults and skips headers.
            bean.playUrl = json.getString("playUrl");
            bean.direct = json.getInt("direct");
            bean.timeout = json.getInt("timeout");
            // 视频缩放
            bean.fitMode = json.getInt("fitMode");
            // 视频镜像
            bean.mirrorMode = json.getInt("mirrorMode");
            // 播放内核
            bean.androidPlayCore = json.getString("androidPlayCore");

            if (json.has("headers")) {
                // A headers value equal to the string "null" leaves headers null. Any other value
                // creates the map first. A value that is not an object therefore ends as an empty
                // map, because the inner catch swallows getJSONObject's exception. A failure
                // partway through the loop keeps the pairs already copied.
                if (json.get("headers") != null && !json.get("headers").equals("null")) {
                    bean.headers = new HashMap<>();
                    try {
                        JSONObject headers = json.getJSONObject("headers");
                        if (headers != null) {
                            for (Iterator iterator = headers.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String headerValue = headers.getString(key);
                                bean.headers.put(key, headerValue);
                            }
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 播放内核类型，取值 1-5，无效时返回 1
     */
    public int getPlayCoreType() {
        // Parses the stored string. "3" gives 3, "7" falls back to 1, and null or "abc" make
        // parseInt throw, which is caught, so the result is 1.
        int coreType = 1;
        try {
            coreType = Integer.parseInt(androidPlayCore);
            if (coreType < 1 || coreType > 5) {
                coreType = 1;
            }
        } catch (Exception ex) {
        }
        return coreType;
    }

    public int getFitMode() {
        return fitMode;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean hasHttpUrl() {
        boolean result = false;

        if (!TextUtils.isEmpty(playUrl) &&
                playUrl.toLowerCase().startsWith("http")) {
            result = true;
        }

        return result;
    }

    public boolean isDirect() {
        // Only a value of exactly 1 counts as direct; 0, 2 or a missing field give false.
        return this.direct == 1;
    }

    public void setPlayUrl(String url) {
        playUrl = url;
    }
}
