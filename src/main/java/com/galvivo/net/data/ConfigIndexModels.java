/*
 * Models an enable flag and a list of tags, each with a name and a cover plus order, count and
 * selected fields that carry no SerializedName. Unlike the config classes around it, this class
 * has no load method.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigIndexModels {
    @SerializedName("enable")
    private boolean enable;
    @SerializedName("list")
    private List<TagListBean> list;


    public List<TagListBean> getList() {
        return list;
    }

    public boolean isEnable() {
        return enable;
    }

    public static class TagListBean {
        @SerializedName("name")
        private String name;
        @SerializedName("cover")
        private String cover;
        /**
         * order has a setter but no getter in this class.
         */
        private int order;
        /**
         * count and selected start at 0 and false, and a new TagListBean keeps those values until
         * setCount or setSelected is called.
         */
        private int count = 0;
        private boolean selected = false;

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
