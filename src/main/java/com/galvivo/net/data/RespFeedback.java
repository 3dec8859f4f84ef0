/*
 * Holds feedback entries read by Gson. Each entry can hold its own replies as more entries of the
 * same type, so the data forms a tree. getData and getList return the same list reference, so a
 * change made through one shows in the other. A missing "data" key makes both return null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Feedback entries: {"code":200,"msg":"","data":[feedback, ...]}, the user's feedback or the
 * replies to one.
 */
public class RespFeedback {
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The entries, as the list page reads them; the same list as getData().
     */
    public List<DataBean> getList() {
        return data;
    }

    public static class DataBean {
        @SerializedName("id")
        private int id;
        @SerializedName("content")
        private String content;
        @SerializedName("tag")
        private String tag;
        @SerializedName("createTime")
        private long createTime;
        @SerializedName("replyStatus")
        private int replyStatus;
        /**
         * Replies use DataBean itself, so a reply may carry replies of its own; this is null when
         * the key is absent.
         */
        @SerializedName("replies")
        private List<DataBean> replies;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getTag() {
            return tag;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getReplyStatus() {
            return replyStatus;
        }

        public List<DataBean> getReplies() {
            return replies;
        }

        /**
         * This is the only setter, so replies can be replaced after the entry was parsed.
         */
        public void setReplies(List<DataBean> replies) {
            this.replies = replies;
        }
    }
}
