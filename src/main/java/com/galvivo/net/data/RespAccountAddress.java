package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A withdraw account of the user: its type (支付宝, 微信 or 银行), account number, holder name and,
 * for a bank, the bank name (mark); passed between screens in an Intent.
 */
public class RespAccountAddress implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private String type;
    @SerializedName("number")
    private String number;
    @SerializedName("name")
    private String name;
    @SerializedName("mark")
    private String mark;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }
}
