/*
 * Parses a JSON string holding a count into a MessageDataExt through the shared GsonHelper.
 */
package com.galvivo.plugin.chat;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

public class MessageDataExt {
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }

    public static MessageDataExt parse(String ext) {
        try {
            return GsonHelper.getInstance().fromJson(ext, MessageDataExt.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
