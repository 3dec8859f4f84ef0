package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of replies to a comment: {"list":[comment, ...]}.
 */
public class RespDramaComment {
    @SerializedName("list")
    private List<DramaCommentBean> list;

    public List<DramaCommentBean> getList() {
        return list;
    }
}
