/*
 * Gson model of a topics tab: its topics, a style number and a line limit, with per-topic copies
 * of style and maxLines that the app fills through setters.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A tab of topics ("config.index.topics.tabs" and the topic keys). A topic's list is a comma
 * separated string of drama ids; style and maxLines are copied from its tab by the app.
 */
public class ConfigIndexTopics {
    @SerializedName("topicList")
    private List<TopicListBean> topicList;
    @SerializedName("topicStyle")
    private int topicStyle;
    @SerializedName("maxLines")
    private int maxLines;

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    public int getTopicStyle() {
        return topicStyle;
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Serializable so a topic can travel through Java serialization; style and maxLines carry no
     * SerializedName, yet Gson still binds them by their field names, so JSON keys "style" or
     * "maxLines" would fill them before any setter runs.
     */
    public static class TopicListBean implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("des")
        private String des;
        @SerializedName("cover")
        private String cover;
        /**
         * Kept as one raw string; splitting it into ids happens outside this class.
         */
        @SerializedName("list")
        private String list;
        @SerializedName("open")
        private boolean open;
        private int style;
        private int maxLines;

        public String getName() {
            return name;
        }

        public String getDes() {
            return des;
        }

        public String getCover() {
            return cover;
        }

        public String getList() {
            return list;
        }

        public boolean isOpen() {
            return open;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public void setMaxLines(int maxLines) {
            this.maxLines = maxLines;
        }
    }
}
