/*
 * Invite counts and the balance, as Gson reads them; there are no setters.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Invite statistic of the user.
 */
public class RespStatistic {
    @SerializedName("remainCount")
    private int remainCount;
    @SerializedName("inviteCount")
    private int inviteCount;
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * The balance is a float, unlike the double balance in RespUserAccount.
     */
    @SerializedName("balance")
    private float balance;

    public int getRemainCount() {
        return remainCount;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public float getBalance() {
        return balance;
    }
}
