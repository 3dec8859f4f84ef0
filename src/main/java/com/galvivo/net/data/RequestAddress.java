package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the add account call: bank name (mark), account number, account type and holder name.
 */
public class RequestAddress {
    @SerializedName("mark")
    private String mark;
    @SerializedName("number")
    private String number;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
