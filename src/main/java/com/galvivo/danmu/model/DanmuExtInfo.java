package com.galvivo.danmu.model;

import android.text.TextUtils;

import com.galvivo.utils.utils.GsonHelper;
import com.google.gson.annotations.SerializedName;

/**
 * A danmu's attributes, sent and listed as JSON text, e.g. {"color":"#ff0000","mode":1}: its
 * colour and how it moves (1: scrolls right to left).
 */
public class DanmuExtInfo {
    @SerializedName("color")
    public String color = "#ffffff";
    /**
     * Both defaults hold for the constructor. What Gson leaves unset is repaired only for color,
     * below.
     */
    @SerializedName("mode")
    public int mode = 1;

    /**
     * Keeps mode 1, so new danmu scroll.
     */
    public DanmuExtInfo(String color) {
        this.color = color;
    }

    public String toAttrs() {
        return GsonHelper.getInstance().toJson(this);
    }

    /**
     * The attributes in attrs; empty or unreadable text gives white, scrolling.
     */
    public static DanmuExtInfo parse(String attrs) {
        DanmuExtInfo info = null;
        if (!TextUtils.isEmpty(attrs)) {
            try {
                // Unreadable JSON throws and is dropped, and JSON null gives null; both end as
                // white below.
                info = GsonHelper.getInstance().fromJson(attrs, DanmuExtInfo.class);
            } catch (Exception ignored) {
            }
        }
        if (info == null) {
            info = new DanmuExtInfo("#ffffff");
        }
        // An absent or empty colour in readable JSON also ends white.
        if (TextUtils.isEmpty(info.color)) {
            info.color = "#ffffff";
        }
        return info;
    }
}
