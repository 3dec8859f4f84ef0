package com.galvivo.adv.views;

import com.google.gson.annotations.SerializedName;

/**
 * The startup picture of the splash screen (remote config "app.config.starupPic").
 */
public class StartUpImageConfig {

    /**
     * Gson fills fields by these keys, so the keys must match the config, whatever the field
     * names.
     */
    @SerializedName("imageInfo")
    private ImageInfo imageInfo;

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Static, so Gson can create it without an outer instance.
     */
    public static class ImageInfo {
        @SerializedName("imageUrl")
        private String imageUrl;
        /**
         * 1: MATRIX, 2: FIT_CENTER, else FIT_XY.
         */
        @SerializedName("scaleType")
        private int scaleType;
        /**
         * A colour such as "#FFFFFF" behind the picture.
         */
        @SerializedName("backgroundColor")
        private String backgroundColor;
        /**
         * Seconds of the countdown.
         */
        @SerializedName("duration")
        private int duration;

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * A missing key leaves 0, the FIT_XY case.
         */
        public int getScaleType() {
            return scaleType;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public int getDuration() {
            return duration;
        }
    }
}
