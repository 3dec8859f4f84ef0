/*
 * Gson model of one home category page, bound field by field from the config JSON. Getters hand
 * back the parsed values unchecked and uncopied, so any string or list whose key is missing comes
 * back null, and any flag or number reads false or 0, except the column count.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds CateBean, one home category as "config.cate.list" lists it.
 */
public class ConfigCateList {
    /**
     * One category page: its ids, grid columns, banner and sections, and which overlays and filter
     * rows it shows.
     */
    public static class CateBean {
        @SerializedName("id")
        private int id;
        @SerializedName("typeId")
        private int typeId;
        /**
         * Gson builds CateBean through its implicit no-argument constructor, so this initializer
         * runs first: a missing key keeps 3 columns, while an explicit 0 in the JSON overwrites it
         * with 0.
         */
        @SerializedName("columnCount")
        private int columnCount = 3;
        @SerializedName("moreText")
        private String moreText;
        @SerializedName("coverAlignment")
        private String coverAlignment;
        @SerializedName("horBannerStyle")
        private boolean horBannerStyle;
        /**
         * Banner entries reuse the carousel entry type, so they parse from the same cover, link,
         * title and des keys.
         */
        @SerializedName("bannerList")
        private ArrayList<ConfigIndexCarousel.ListBean> bannerList;
        @SerializedName("sections")
        private ArrayList<SectionsCardInfo> sections;
        /**
         * This flag, the show flags below and defaultDecadeDisplay all default to false, so each
         * reads false unless its key is true in the JSON.
         */
        @SerializedName("showRating")
        private boolean showRating;
        @SerializedName("showRemarks")
        private boolean showRemarks;
        @SerializedName("showYear")
        private boolean showYear;
        @SerializedName("showDirector")
        private boolean showDirector;
        @SerializedName("showStar")
        private boolean showStar;
        @SerializedName("showVersion")
        private boolean showVersion;
        @SerializedName("showState")
        private boolean showState;
        @SerializedName("showRegion")
        private boolean showRegion;
        @SerializedName("showDecade")
        private boolean showDecade;
        @SerializedName("showCategory")
        private boolean showCategory;
        @SerializedName("showLanguage")
        private boolean showLanguage;
        @SerializedName("defaultDecadeDisplay")
        private boolean defaultDecadeDisplay;

        public int getId() {
            return id;
        }

        public int getTypeId() {
            return typeId;
        }

        public int getColumnCount() {
            return columnCount;
        }

        public String getMoreText() {
            return moreText;
        }

        public String getCoverAlignment() {
            return coverAlignment;
        }

        public boolean isHorBannerStyle() {
            return horBannerStyle;
        }

        /**
         * Returns the bean's own list, so a caller that adds or removes banners changes this
         * category too.
         */
        public ArrayList<ConfigIndexCarousel.ListBean> getBannerList() {
            return bannerList;
        }

        /**
         * Null when the JSON has no sections key; the list is the bean's own, not a copy.
         */
        public ArrayList<SectionsCardInfo> getSections() {
            return sections;
        }

        public boolean showRating() {
            return showRating;
        }

        public boolean showRemarks() {
            return showRemarks;
        }

        public boolean showYear() {
            return showYear;
        }

        public boolean showDirector() {
            return showDirector;
        }

        public boolean showStar() {
            return showStar;
        }

        public boolean showVersion() {
            return showVersion;
        }

        public boolean showState() {
            return showState;
        }

        public boolean showRegion() {
            return showRegion;
        }

        public boolean showDecade() {
            return showDecade;
        }

        public boolean showCategory() {
            return showCategory;
        }

        public boolean showLanguage() {
            return showLanguage;
        }

        public boolean defaultDecadeDisplay() {
            return defaultDecadeDisplay;
        }
    }
}
