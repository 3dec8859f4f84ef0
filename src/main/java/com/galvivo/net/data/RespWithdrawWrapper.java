package com.galvivo.net.data;

import com.galvivo.net.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the withdraw record list, newest first.
 */
public class RespWithdrawWrapper extends BaseResult<List<RespWithdrawWrapper.DataBean>> {

    /**
     * One withdrawal: the coins taken off the balance, the account paid to, the server's status
     * text and the time of the request (ms).
     */
    public static class DataBean {
        @SerializedName("coin")
        private float coin;
        @SerializedName("type")
        private String type;
        @SerializedName("number")
        private String number;
        @SerializedName("status")
        private String status;
        @SerializedName("createTime")
        private long createTime;

        public float getCoin() {
            return coin;
        }

        public String getType() {
            return type;
        }

        public String getNumber() {
            return number;
        }

        public String getStatus() {
            return status;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
