/*
 * Holds the comment settings read from the global config key config.comment.config: a display
 * status, a danmu interval and a comment page flag. load never returns null, because it replaces a
 * null lookup result with a new instance whose fields are 0, 0 and false.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class CommentConfig {
    @SerializedName("commentShowStatus")
    private int commentShowStatus;
    @SerializedName("danmuInterval")
    private int danmuInterval;

    @SerializedName("commentPageSwitch")
    private boolean commentPageSwitch = false;

    public static CommentConfig load() {
        CommentConfig httpModel = GlobalConfig.getInstance().getConfig("config.comment.config", CommentConfig.class, new CommentConfig());
        if(httpModel == null) {
            httpModel = new CommentConfig();
        }
        return httpModel;
    }

    public int getCommentShowStatus() {
        return commentShowStatus;
    }

    public int getDanmuInterval() {
        return danmuInterval;
    }

    public boolean isCommentPageSwitch() {
        return commentPageSwitch;
    }
}
