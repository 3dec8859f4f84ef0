/*
 * A product as Gson reads it, with no setters; price is a double and is 0 when the key is missing.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * A VIP product.
 */
public class RespProduct {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("info")
    private String info;
    @SerializedName("price")
    private double price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public double getPrice() {
        return price;
    }
}
