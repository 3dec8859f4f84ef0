/*
 * Each favourite of the user is read from the data of a BaseResult, and the generic argument tells
 * Gson to build DataBean elements. No field has a setter, so every value comes from parsing only.
 * Keys that are missing leave numbers at 0 and strings at null.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.net.BaseResult;

import java.util.List;

/**
 * The user's favourites; each entry becomes a DramaBean through BirdFormatUtils.favoriteToDrama.
 */
public class RespFavorites extends BaseResult<List<RespFavorites.DataBean>> {
    public static class DataBean {
        /**
         * This is the id of the favourite record, which is separate from movieId, the drama it
         * points at.
         */
        @SerializedName("favoriteId")
        private int favoriteId;
        @SerializedName("movieId")
        private int movieId;
        @SerializedName("name")
        private String name;
        @SerializedName("actor")
        private String actor;
        @SerializedName("area")
        private String area;
        @SerializedName("thumbnailPath")
        private String thumbnailPath;
        /**
         * This is a float, so it holds fractional ratings, while starsCount is the whole number of
         * ratings.
         */
        @SerializedName("stars")
        private float stars;
        @SerializedName("starsCount")
        private int starsCount;
        @SerializedName("year")
        private int year;
        @SerializedName("type")
        private int type;
        /**
         * This is kept as a long, so values above 2147483647 still fit.
         */
        @SerializedName("addTime")
        private long addTime;
        /**
         * This is copied from the "cateType2" key unchanged; nothing here reads it.
         */
        @SerializedName("cateType2")
        private int cateType2;

        public int getFavoriteId() {
            return favoriteId;
        }

        public int getMovieId() {
            return movieId;
        }

        public String getName() {
            return name;
        }

        public String getActor() {
            return actor;
        }

        public String getArea() {
            return area;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public float getStars() {
            return stars;
        }

        public int getStarsCount() {
            return starsCount;
        }

        public int getYear() {
            return year;
        }

        public int getType() {
            return type;
        }

        public long getAddTime() {
            return addTime;
        }

        public int getCateType2() {
            return cateType2;
        }
    }
}
