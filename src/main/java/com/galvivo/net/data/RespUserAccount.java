/*
 * Only the coin balance, as a double, which is 0 when absent.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * The user's coin account.
 */
public class RespUserAccount {
    @SerializedName("balance")
    private double balance;

    public double getBalance() {
        return balance;
    }
}
