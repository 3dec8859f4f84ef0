/*
 * Holds one page of invitees; each entry gives a name, a time and a reward.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of invited users: {"list":[...]}.
 */
public class RespInviteList {
    @SerializedName("list")
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        @SerializedName("name")
        private String name;
        /**
         * The time stays in the server's text form, because nothing here parses it.
         */
        @SerializedName("time")
        private String time;
        @SerializedName("reward")
        private double reward;

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public double getReward() {
            return reward;
        }
    }
}
