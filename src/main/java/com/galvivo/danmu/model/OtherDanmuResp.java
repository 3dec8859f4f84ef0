package com.galvivo.danmu.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the third-party danmu address ({@link DanmuNetConfig#getUrl()}):
 * {"code":0,"danmuku":[{"time":12.5,"text":"..","color":"#ffffff"}, ...]}.
 */
public class OtherDanmuResp {
    /**
     * Not read by formatData; a failing code still yields whatever danmuku holds.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("danmuku")
    private List<Item> danmuku;

    public static class Item {
        @SerializedName("time")
        float time;
        @SerializedName("text")
        String text;
        @SerializedName("color")
        String color;
    }

    /**
     * The items as danmu of whole seconds; their ids are negative (-1, -2 ...) so they never meet
     * the server's own. An item without colour takes the first colour of config, else white; an
     * item without text is left out.
     */
    public ArrayList<DanmuResp> formatData(DanmuNetConfig config) {
        ArrayList<DanmuResp> list = new ArrayList<>();
        if (danmuku == null) {
            // No items gives an empty list, never null.
            return list;
        }
        String defaultColor = "#ffffff";
        if (config != null && config.getColorList() != null && !config.getColorList().isEmpty()) {
            // The first entry is taken even if it is empty text.
            defaultColor = config.getColorList().get(0);
        }
        // Only kept items take an id. E.g. if the second of three items has no text, the others
        // get -1 and -2.
        int id = -1;
        for (Item item : danmuku) {
            if (item == null || TextUtils.isEmpty(item.text)) {
                continue;
            }
            String color = TextUtils.isEmpty(item.color) ? defaultColor : item.color;
            // The cast truncates: 12.5 and 12.9 both become second 12.
            list.add(new DanmuResp(id--, (long) item.time, item.text, new DanmuExtInfo(color).toAttrs()));
        }
        return list;
    }
}
