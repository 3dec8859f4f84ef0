/*
 * Wrapper whose only use is to carry the answer's inner list; a missing "data" or "list" key
 * leaves that getter returning null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the drama list calls: {"data":{"list":[drama, ...]}}.
 */
public class RespDrama {
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("list")
        private List<DramaBean> list;

        public List<DramaBean> getList() {
            return list;
        }
    }
}
