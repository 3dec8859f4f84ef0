package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.net.BaseResult;

/**
 * Answer of a points consume call; data holds the user's new level and points.
 */
public class RespConsumePoint extends BaseResult<RespConsumePoint.DataBean> {
    public static class DataBean {
        @SerializedName("level")
        private int level;
        @SerializedName("points")
        private double points;

        public int getLevel() {
            return level;
        }

        public double getPoints() {
            return points;
        }
    }
}
